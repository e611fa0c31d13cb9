// Stand-in for the loader's mixin launch: as the system class loader, it defines the game's, the
// mods' and this run's own classes through the real Mixin transformer.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Owns every package whose classes reach a mixin target, and leaves itself and the libraries to its
 * parent. Mixin boots when the first owned class loads; classes that load while it boots are
 * defined as they are.
 */
public final class MixinClassLoader extends ClassLoader {
    private static final List<String> OWNED = List.of("net.minecraft.", "com.mojang.", "net.neoforged.neoforge.",
            "net.puffish.", "dev.kosmx.", "net.spell_engine.", "server.samurai.");
    private static IMixinTransformer transformer;
    private static boolean booting;

    static {
        registerAsParallelCapable();
    }

    public MixinClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (OWNED.stream().noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = transform(name, in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    private static synchronized byte[] transform(String name, byte[] bytes) {
        if (transformer == null) {
            if (booting) return bytes;
            booting = true;
            transformer = MixinService.boot();
        }
        return transformer.transformClassBytes(name, name, bytes);
    }
}
