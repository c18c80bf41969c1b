package unnamed;

/**
 * The forecasts' data: like {@link ExerciseDataProvider}'s mock exam requests (the sitting, its
 * report, its exercise), for the province the provider names, since a forecast's questions and
 * standings may differ by province.
 */
public class ForecastLoaderFactory extends ExerciseDataProvider {
    private static final ForecastLoaderFactory INSTANCE = new ForecastLoaderFactory();
    private ProvinceProvider provinceProvider;

    /** Names the province of the requests. */
    public interface ProvinceProvider {
        long getProvinceId(int courseId);
    }

    public static ForecastLoaderFactory getInstance() {
        return INSTANCE;
    }

    public void setProvinceProvider(ProvinceProvider provider) {
        this.provinceProvider = provider;
    }

    /** The province given, when there is one. */
    @Override
    protected RequestParams jamParams() {
        RequestParams params = super.jamParams();
        long provinceId = provinceProvider == null ? 0
                : provinceProvider.getProvinceId(CourseManager.getInstance().getCurrentCourseId());
        if (provinceId > 0) {
            params.addParam("provinceId", provinceId);
        }
        return params;
    }
}
