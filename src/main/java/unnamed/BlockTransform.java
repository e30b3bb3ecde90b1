package unnamed;

/**
 * One step applied to a block, with the input and the result given as byte arrays.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
