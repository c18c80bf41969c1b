package unnamed;

/**
 * Quoted UBB content ([quote]..[/quote]), laid out across the paragraph width beside a bar.
 */
public class UbbQuote extends UbbBlock {
}
