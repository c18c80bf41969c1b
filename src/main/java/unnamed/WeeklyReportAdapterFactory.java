package unnamed;

/**
 * The {@link AdapterFactory} under the name the weekly report list uses: the list's adapter asks
 * its view model for the next page.
 */
public class WeeklyReportAdapterFactory extends AdapterFactory {
}
