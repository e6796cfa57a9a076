/*
 * Converts a byte array to a lowercase hexadecimal string with two characters per byte, high
 * nibble first.
 */
package com.alvotec;

public final class HexEncoder {

    public static String toHex(final byte[] bytes) {

        final StringBuilder results = new StringBuilder();

        for(byte b : bytes) {

            {
                // The unsigned shift plus mask keeps only the top four bits, so a negative byte
                // such as 0xff gives 15 rather than a sign-extended value.
                int pos = b >>> 4 & 0xf;
                // pos should now be 0..15 ; convert to 0-f
                for(int i= 0;;i++) {
                    if (pos >= 0 && pos <= 9) {
                        pos += '0';
                        break;
                    }

                    // Values 10 to 15 map to 'a' to 'f'; for example 12 becomes 'a' + 2 = 'c'. The
                    // loop body runs once either way.
                    pos += 'a' - 10;
                    break;
                }

                results.append((char)pos);
            }

            {
                // The low nibble uses the same mapping, so byte 0x3c yields "3c".
                int pos = b & 0xf;
                // pos should now be 0..15 ; convert to 0-f
                for(int i= 0;;i++) {
                    if (pos >= 0 && pos <= 9) {
                        pos += '0';
                        break;
                    }

                    pos += 'a' - 10;
                    break;
                }

                results.append((char)pos);
            }
        }

        return results.toString();
    }
}
