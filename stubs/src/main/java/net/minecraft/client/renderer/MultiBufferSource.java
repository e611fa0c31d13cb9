// Stand-in for Minecraft's MultiBufferSource: where a render draws, by render type.
package net.minecraft.client.renderer;

@FunctionalInterface
public interface MultiBufferSource {
    void getBuffer(String renderType);
}
