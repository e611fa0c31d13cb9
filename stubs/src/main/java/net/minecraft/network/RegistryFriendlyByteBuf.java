// Stand-in for Minecraft's RegistryFriendlyByteBuf: a byte buffer that is written, then read in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    /** Writes the string's UTF-8 length, then its bytes; longer than maxLength characters fails. */
    public RegistryFriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        written.writeBytes(ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array());
        written.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        ByteBuffer buffer = ByteBuffer.wrap(written.toByteArray());
        int length = buffer.getInt(readerIndex);
        String value = new String(buffer.array(), readerIndex + Integer.BYTES, length, StandardCharsets.UTF_8);
        readerIndex += Integer.BYTES + length;
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }
}
