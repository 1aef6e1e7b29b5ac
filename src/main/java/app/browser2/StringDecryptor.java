/*
 * Turns a hex string into text. Each pair of hex digits becomes a byte, and the first byte sets a
 * bit rotation from 0 to 7. Each later byte is XORed with a repeating key and then rotated right
 * by that amount. The bytes are read as UTF-8, and escape sequences that the marker starts are
 * replaced by the character their four hex digits give.
 */
package app.browser2;

import java.nio.charset.StandardCharsets;

public class StringDecryptor {

    public StringDecryptor() {
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    public static String decrypt(String hex) {
        // Two hex digits per byte; an odd final digit is ignored, e.g. a 5-digit input gives 2
        // bytes. A non-hex pair throws NumberFormatException.
        int length = hex.length() / 2;
        byte[] encrypted = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            int value = Integer.parseInt(hex.substring(index, index + 2), 16);

            encrypted[i] = (byte) value;
        }
        traceRun();

        byte[] keyBytes = "".getBytes(StandardCharsets.UTF_8);

        // Input shorter than two digits gives no bytes and returns an empty string.
        if (length == 0) {
            return "";
        }
        // Only the low three bits of the first byte count, e.g. 0xA3 is 163 and 163 % 8 = 3.
        int rotationFactor = (encrypted[0] & 0xFF) % 8;

        int payloadLength = length - 1;
        byte[] payloadBytes = new byte[payloadLength];
        System.arraycopy(encrypted, 1, payloadBytes, 0, payloadLength);

        byte[] decodedBytes = new byte[payloadLength];
        for (int i = 0; i < payloadLength; i++) {
            byte decodedByte = (byte) (keyBytes[i % keyBytes.length] ^ payloadBytes[i]);
            rotationFactor %= 8;
            if (rotationFactor == 0) {
                decodedBytes[i] = decodedByte;
            } else {
                int unsignedByte = decodedByte & 0xFF;
                // This is a right rotation within 8 bits, e.g. 0x0F with a factor of 3: (15 << 5)
                // | (15 >>> 3) = 0x1E0 | 1 = 0x1E1, and the cast keeps 0xE1.
                int rotated = (unsignedByte << (8 - rotationFactor)) | (unsignedByte >>> rotationFactor);
                decodedBytes[i] = (byte) rotated;
            }
        }

        String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();

        int currentPos = 0;
        while (currentPos < decodedString.length()) {
            Object[] markerArgs = new Object[2];
            traceRun();
            traceStep("", "");
            markerArgs[0] = "";
            traceRun();
            traceStep("", "");
            markerArgs[1] = "";
            traceRun();
            traceStep("", "");
            String unicodeMarker = String.format("", markerArgs);
            // The marker is searched from currentPos on, so text already handled is never searched
            // again.
            int unicodePos = decodedString.indexOf(unicodeMarker, currentPos);
            if (unicodePos == -1) {
                result.append(decodedString.substring(currentPos));
                break;
            }
            result.append(decodedString, currentPos, unicodePos);
            // One escape is 6 characters: the 2 marker characters plus 4 hex digits.
            currentPos = unicodePos + 6;

            if (currentPos > decodedString.length()) {
                // If fewer than 6 characters remain, the rest is copied unchanged and decoding
                // stops.
                result.append(decodedString.substring(unicodePos));
                break;
            }
            int unicodeValuePos = unicodePos + 2;
            String unicodeValue = decodedString.substring(unicodeValuePos, currentPos);
            try {
                int unicodeInt = Integer.parseInt(unicodeValue, 16);
                // For example, digits 0041 give 0x41, the character 'A'.
                result.append((char) unicodeInt);
            } catch (NumberFormatException e) {
                result.append(decodedString, unicodePos, unicodeValuePos);
                // On bad digits only the 2 marker characters are kept as literal text, and
                // scanning resumes right after them.
                currentPos = unicodeValuePos;
            }
        }
        String retString = result.toString();
        traceRun();
        return retString;
    }
}
