package oms.mmc.codec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Decoder of the guide's built-in text. It hides the code's own strings, so it has no working
 * decoder here: it hands its input back undecoded.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    /**
     * IOException is declared, but this body never throws it. Non-ASCII text encodes to several
     * bytes per character.
     */
    public static byte[] decode(String text) throws IOException {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
