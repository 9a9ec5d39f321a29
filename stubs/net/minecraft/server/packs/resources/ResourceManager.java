// A stand-in for Minecraft's ResourceManager: reads the JSON resources of the data and asset packs on the classpath.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's ResourceManager, an interface over the packs loaded for the server or client,
 * this stub is a static helper that reads JSON files straight off the classpath, with no packs or
 * reloading.
 */
public final class ResourceManager {
    private ResourceManager() {
    }

    /**
     * Every classpath resource at this path, in classpath order, parsed as JSON.
     */
    public static List<JsonElement> readAll(String path) {
        List<JsonElement> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(path))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    found.add(JsonParser.parseReader(reader));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return found;
    }

    /**
     * Each data/&lt;namespace&gt;/&lt;kind&gt;/&lt;path&gt;.json on the classpath, by namespace:path.
     */
    public static Map<ResourceLocation, JsonObject> listData(String kind) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("data"))) {
                Path root = "jar".equals(url.getProtocol()) ? jarFileSystem(url).getPath("/data") : Path.of(url.toURI());
                try (Stream<Path> namespaces = Files.list(root)) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(kind);
                        if (!Files.isDirectory(dir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                String path = dir.relativize(file).toString().replace('\\', '/');
                                found.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5)),
                                        JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Could not read data/*/" + kind, exception);
        }
        return found;
    }

    /**
     * A text component in its JSON form: a plain string, {"text": ...} or {"translate": ...}.
     */
    public static Component component(JsonElement json) {
        // Only plain strings and objects with translate or text are read. Minecraft's component
        // codec also takes arrays, extra children, translation arguments and styles, which here
        // are dropped or fail.
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        JsonObject object = json.getAsJsonObject();
        return object.has("translate") ? Component.translatable(object.get("translate").getAsString()) : Component.literal(object.get("text").getAsString());
    }

    private static FileSystem jarFileSystem(URL url) throws IOException {
        String spec = url.toString();
        URI jar = URI.create(spec.substring(0, spec.indexOf("!/")));
        try {
            return FileSystems.newFileSystem(jar, Map.of());
        } catch (FileSystemAlreadyExistsException exception) {
            return FileSystems.getFileSystem(jar);
        }
    }
}
