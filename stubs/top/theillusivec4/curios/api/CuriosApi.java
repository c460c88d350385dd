// Stand-in for Curios 5's CuriosApi: an entity's Curios inventory, with the slot types that the curios data files
// on the classpath give its entity type (data/*/curios/slots, data/*/curios/entities, data/curios/tags/items).
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {

    /** Slot id to its size, entity type id to its slot ids, slot id to the items its tag lists. */
    private static Map<String, Integer> slotSizes;
    private static Map<ResourceLocation, Set<String>> entitySlots;
    private static Map<String, Set<ResourceLocation>> slotTags;

    /**
     * Each entity's inventory, by UUID: the integrated server's player and the client's copy of it share one, as
     * Curios's sync would make the client see what the server holds.
     */
    private static final Map<UUID, ICuriosItemHandler> INVENTORIES = new HashMap<>();

    private CuriosApi() {
    }

    /** The entity's Curios inventory, empty when the data files give its entity type no slot. */
    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        loadData();
        // The host's only entity type with a Curios inventory is the player.
        Set<String> slots = entity instanceof Player ? entitySlots.get(new ResourceLocation("minecraft", "player")) : null;
        if (slots == null || slots.isEmpty()) {
            return LazyOptional.empty();
        }
        ICuriosItemHandler handler = INVENTORIES.computeIfAbsent(entity.m_20148_(), id -> newInventory(slots));
        return LazyOptional.of(() -> handler);
    }

    private static ICuriosItemHandler newInventory(Set<String> slots) {
        Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
        for (String slot : slots) {
            curios.put(slot, new StacksHandler(slot, slotSizes.getOrDefault(slot, 1)));
        }
        Map<String, ICurioStacksHandler> view = Collections.unmodifiableMap(curios);
        return () -> view;
    }

    private record StacksHandler(String slot, ItemStack[] stacks, List<Boolean> renders)
            implements ICurioStacksHandler, IDynamicStackHandler {

        StacksHandler(String slot, int size) {
            this(slot, new ItemStack[size], new ArrayList<>(Collections.nCopies(size, true)));
            java.util.Arrays.fill(stacks, ItemStack.f_41583_);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public List<Boolean> getRenders() {
            return renders;
        }

        @Override
        public ItemStack getStackInSlot(int index) {
            return stacks[index];
        }

        @Override
        public void setStackInSlot(int index, ItemStack stack) {
            stacks[index] = stack;
        }

        @Override
        public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
            ResourceLocation id = stack.m_41619_() ? null : ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id == null || !stacks[index].m_41619_() || !slotTags.getOrDefault(slot, Set.of()).contains(id)) {
                return stack;
            }
            if (!simulate) {
                stacks[index] = stack;
            }
            return ItemStack.f_41583_;
        }
    }

    private static void loadData() {
        // The files are read once, from the classpath, on first use; Curios reads them as datapack
        // data on every reload.
        if (slotSizes != null) {
            return;
        }
        slotSizes = new HashMap<>();
        entitySlots = new HashMap<>();
        slotTags = new HashMap<>();
        try {
            Enumeration<URL> roots = CuriosApi.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                Path data = Paths.get(roots.nextElement().toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                        readDataFile(data.relativize(file), file);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the curios data files", e);
        }
    }

    /** One file under data/: namespace/curios/slots/ID.json, namespace/curios/entities/NAME.json or curios/tags/items/ID.json. */
    private static void readDataFile(Path relative, Path file) throws IOException {
        if (relative.getNameCount() < 4) {
            return;
        }
        String name = relative.getFileName().toString().replace(".json", "");
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(file)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String folder = relative.subpath(1, relative.getNameCount() - 1).toString().replace('\\', '/');
        if (folder.equals("curios/slots")) {
            slotSizes.put(name, json.has("size") ? json.get("size").getAsInt() : 1);
        } else if (folder.equals("curios/entities")) {
            for (JsonElement entity : json.getAsJsonArray("entities")) {
                // Slot ids are kept sorted by name, so the inventory lists them alphabetically;
                // Curios orders slot types by each slot file's order value instead.
                Set<String> slots = entitySlots.computeIfAbsent(new ResourceLocation(entity.getAsString()), k -> new TreeSet<>());
                json.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
            }
        } else if (folder.equals("tags/items") && relative.getName(0).toString().equals("curios")) {
            Set<ResourceLocation> items = slotTags.computeIfAbsent(name, k -> new java.util.HashSet<>());
            json.getAsJsonArray("values").forEach(item -> items.add(new ResourceLocation(item.getAsString())));
        }
    }
}
