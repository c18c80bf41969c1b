package unnamed;

/**
 * A numbered badge of UBB markup ([num=id:1,bgColor:#3c7cfc]1[/num]), the mark of one writing
 * suggestion; its data holds the suggestion's number.
 */
public class SuggestionElement extends UbbBlock {
}
