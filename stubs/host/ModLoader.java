// Part of the host stand-in for Forge: finds the mods beside META-INF/mods.toml, constructs each @Mod class with
// a live mod bus, registers its @Mod.EventBusSubscriber classes and posts the mod-bus lifecycle events.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

final class ModLoader {

    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** One loaded mod: its id, @Mod class, mod bus and subscriber classes. */
    record ModContainer(String modId, String modClass, IEventBus modBus, List<String> subscriberClasses) {
    }

    private final ClassLoader loader;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    ModLoader(ClassLoader loader) {
        this.loader = loader;
    }

    /** Reads every mods.toml, scans the classes beside it, and constructs the mods, dependencies first. */
    void load() throws IOException, ReflectiveOperationException, URISyntaxException {
        Map<String, String> modClasses = new LinkedHashMap<>();
        Map<String, List<String[]>> subscribers = new LinkedHashMap<>();
        Map<String, List<String>> mandatory = new LinkedHashMap<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            readToml(text, mandatory);
            // Paths.get throws for a jar: URL unless a zip file system is already open, so only
            // mods unpacked into directories are scanned, where Forge reads mod jars.
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    scan(Files.readAllBytes(file), modClasses, subscribers);
                }
            }
        }
        for (Map.Entry<String, List<String>> mod : mandatory.entrySet()) {
            if (!modClasses.containsKey(mod.getKey())) {
                throw new IllegalStateException("mods.toml names " + mod.getKey() + " but no class has @Mod(\"" + mod.getKey() + "\")");
            }
            for (String dependency : mod.getValue()) {
                // Forge and Minecraft pass unchecked and no versionRange is compared, whereas
                // Forge rejects a missing or out-of-range mandatory dependency, those two
                // included.
                if (!dependency.equals("forge") && !dependency.equals("minecraft") && !modClasses.containsKey(dependency)) {
                    throw new IllegalStateException("Mod " + mod.getKey() + " requires " + dependency + ", which is not loaded");
                }
            }
        }
        modClasses.keySet().forEach(LoadingModList.get()::add);
        List<String> order = new ArrayList<>();
        for (String modId : modClasses.keySet()) {
            addInOrder(modId, mandatory, modClasses, order);
        }
        for (String modId : order) {
            construct(modId, modClasses.get(modId), subscribers.getOrDefault(modId, List.of()));
        }
    }

    private static void addInOrder(String modId, Map<String, List<String>> mandatory, Map<String, String> modClasses,
                                   List<String> order) {
        if (order.contains(modId)) {
            return;
        }
        // Every mandatory dependency is constructed first, whatever its ordering key; Forge's
        // sorter places mods only by a dependency's ordering of BEFORE or AFTER.
        for (String dependency : mandatory.getOrDefault(modId, List.of())) {
            if (modClasses.containsKey(dependency) && !dependency.equals(modId)) {
                addInOrder(dependency, mandatory, modClasses, order);
            }
        }
        order.add(modId);
    }

    /** The mandatory dependencies of each [[mods]] entry, read from [[dependencies.<modId>]] tables. */
    private static void readToml(String text, Map<String, List<String>> mandatory) {
        String table = "";
        String dependencyOf = null;
        String dependency = null;
        // Single-line key = value pairs are matched one by one instead of a TOML parse, so
        // versionRange, ordering and side are never read, though Forge checks them.
        Pattern keyValue = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"?([^\"#]*?)\"?\\s*(#.*)?$");
        for (String line : text.split("\\R")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[")) {
                table = trimmed.replaceAll("[\\[\\]\\s]", "");
                dependencyOf = table.startsWith("dependencies.") ? table.substring("dependencies.".length()) : null;
                dependency = null;
                continue;
            }
            Matcher matcher = keyValue.matcher(line);
            if (!matcher.matches()) {
                continue;
            }
            String key = matcher.group(1);
            String value = matcher.group(2);
            if (table.equals("mods") && key.equals("modId")) {
                mandatory.putIfAbsent(value, new ArrayList<>());
            } else if (dependencyOf != null && key.equals("modId")) {
                dependency = value;
            } else if (dependencyOf != null && key.equals("mandatory") && value.equals("true") && dependency != null) {
                mandatory.computeIfAbsent(dependencyOf, k -> new ArrayList<>()).add(dependency);
            }
        }
    }

    private static void scan(byte[] bytes, Map<String, String> modClasses, Map<String, List<String[]>> subscribers) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (node.visibleAnnotations == null) {
            return;
        }
        String className = Type.getObjectType(node.name).getClassName();
        for (AnnotationNode annotation : node.visibleAnnotations) {
            Map<String, Object> values = values(annotation);
            if (annotation.desc.equals(MOD)) {
                modClasses.put((String) values.get("value"), className);
            } else if (annotation.desc.equals(SUBSCRIBER)) {
                String bus = values.containsKey("bus") ? ((String[]) values.get("bus"))[1] : "FORGE";
                String sides = "";
                if (values.containsKey("value")) {
                    for (Object side : (List<?>) values.get("value")) {
                        sides += ((String[]) side)[1] + " ";
                    }
                } else {
                    sides = "CLIENT DEDICATED_SERVER";
                }
                // A subscriber without modid is filed under the empty id, not, as in Forge, under
                // the mod whose file holds it.
                String modId = (String) values.getOrDefault("modid", "");
                subscribers.computeIfAbsent(modId, k -> new ArrayList<>()).add(new String[]{className, bus, sides});
            }
        }
    }

    private static Map<String, Object> values(AnnotationNode annotation) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (annotation.values != null) {
            for (int i = 0; i < annotation.values.size(); i += 2) {
                values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
            }
        }
        return values;
    }

    private void construct(String modId, String modClass, List<String[]> subscriberClasses) throws ReflectiveOperationException {
        EventBus modBus = new EventBus(modId);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            Class<?> type = Class.forName(modClass, true, loader);
            type.getDeclaredConstructor().newInstance();
            List<String> registered = new ArrayList<>();
            for (String[] subscriber : subscriberClasses) {
                if (!subscriber[2].contains(FMLEnvironment.dist.name())) {
                    continue;
                }
                Class<?> subscriberType = Class.forName(subscriber[0], true, loader);
                (subscriber[1].equals("MOD") ? modBus : MinecraftForge.EVENT_BUS).register(subscriberType);
                registered.add(subscriber[0]);
            }
            mods.put(modId, new ModContainer(modId, modClass, modBus, registered));
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    /** Posts one lifecycle event on every mod's bus, in load order, each mod in its own context. */
    void postOnModBuses(Event event) {
        // Runs each mod's listeners one after another on the caller's thread, where Forge
        // dispatches setup events such as FMLCommonSetupEvent on worker threads, mods in parallel.
        for (ModContainer mod : mods.values()) {
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(mod.modBus()));
            try {
                mod.modBus().post(event);
            } finally {
                FMLJavaModLoadingContext.set(null);
            }
        }
    }

    Map<String, ModContainer> mods() {
        return mods;
    }
}
