package unnamed;

/**
 * A node of parsed UBB markup: text runs, breaks, icons, quotes and blocks, and the paragraph and
 * line elements they are laid out into.
 */
public abstract class UbbNode {
}
