package unnamed;

/**
 * A forced line break ([br] in UBB): it closes the current line of a paragraph.
 */
public class UbbLineBreak extends UbbNode {
}
