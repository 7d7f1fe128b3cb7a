/*
 * Client screen for the satchel menu, drawn entirely with fills, gradients and outlines rather
 * than a texture. It merges a snapshot of the spell catalogue with the menu's stored entries into
 * one sorted key list, filters that list by the selected school tab and the search query into
 * `view`, and shows a 9 by 6 window into it positioned by `scrollOffset`. Clicks on cells and
 * buttons only send packets to the server. The screen reads the menu's contents and rebuilds
 * whenever the menu returns a different contents object. Particles, flying icons and pop scales
 * are computed from timestamps and are skipped when the effects config is off.
 */
package dev.zendera.scrollkeeperssatchel.client;

import dev.zendera.scrollkeeperssatchel.ScrollSatchelConfig;
import dev.zendera.scrollkeeperssatchel.common.EntryAction;
import dev.zendera.scrollkeeperssatchel.common.ModItems;
import dev.zendera.scrollkeeperssatchel.common.SpellCatalog;
import dev.zendera.scrollkeeperssatchel.common.SpellKey;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.component.StoredScrollEntry;
import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/** School tabs, a scroll grid with a scrollbar, a spell inspector and custom buttons, all drawn procedurally. */
public final class ScrollSatchelScreen extends AbstractContainerScreen<ScrollSatchelMenu> {
    /**
     * W and H are written into the two inherited size fields in the constructor, and all panel
     * drawing assumes a W by H area starting at f_97735_, f_97736_.
     */
    private static final int W = 256;
    private static final int H = 256;

    // Layout (no texture; everything is drawn procedurally)
    private static final int GRID_X = 8, GRID_Y = 36, CELL = 18, COLS = 9, ROWS = 6, VISIBLE = COLS * ROWS;
    /**
     * BAR_H 108 equals ROWS * CELL, so the scrollbar spans the grid height; BAR_X 174 leaves a 4
     * px gap after the grid, which ends at 8 + 9 * 18 = 170.
     */
    private static final int BAR_X = 174, BAR_Y = 36, BAR_W = 8, BAR_H = 108;
    /**
     * RIGHT_X 188 sits 6 px past the scrollbar end (174 + 8 = 182), and with RIGHT_W 60 the column
     * ends at 248, 8 px inside W.
     */
    private static final int RIGHT_X = 188, RIGHT_W = 60;
    /**
     * Ten tab slots of 24 px starting at 8 end at 248, inside the 256 px panel; the arrows, when
     * shown, take the first and last of these slots.
     */
    private static final int TAB_X = 8, TAB_W = 24, TAB_COUNT_MAX = 10;
    /**
     * scrollOffset counts keys, not rows, so 27 keys is three rows of COLS per wheel notch.
     */
    private static final int WHEEL_STEP = 27;

    // Palette
    private static final int C_EDGE = 0xFF07050B;
    private static final int C_PANEL_TOP = 0xFF2A2040;
    private static final int C_PANEL_BOTTOM = 0xFF1D1530;
    private static final int C_HI = 0xFF4A3A6B;
    private static final int C_SH = 0xFF120C1E;
    private static final int C_GOLD = 0xFFB08A3E;
    private static final int C_WELL = 0xFF0F0A18;
    private static final int C_SLOT = 0xFF150F20;
    private static final int C_SLOT_HAS = 0xFF1B1230;
    private static final int C_SLOT_LIGHT = 0xFF3D2F56;
    private static final int C_TEXT = 0xFFEADFC0;
    private static final int C_MUTED = 0xFF8F82A8;
    private static final int C_LABEL = 0xFFCDBF9A;

    /**
     * id is null only for the leading "all" entry, which the filter in rebuildView treats as
     * matching every key; color is plain RGB, and callers OR an alpha byte into it.
     */
    private record School(ResourceLocation id, Component name, int color, ItemStack icon) {}

    /**
     * x and y are panel-relative pixels, vx and vy are pixels per 16.7 ms frame, and born and life
     * are in milliseconds; ambient particles rise and fade in and out, while the others are bursts
     * that fall under gravity.
     */
    private record Particle(float x, float y, float vx, float vy, long born, int life, int rgb, boolean ambient) {}

    /**
     * texture, if present, is drawn instead of stack; coordinates are panel-relative, and start
     * may lie in the future so that a fly waits before moving.
     */
    private record Fly(ResourceLocation texture, ItemStack stack, float x0, float y0, float x1, float y1, long start) {}

    /**
     * Index 0 is always the "all" entry and the rest follow sorted by school id; selectedSchool
     * and tabOffset both index into this list.
     */
    private final List<School> schools = new ArrayList<>();
    /** Per-texture existence cache so spells without icons fall back cleanly. */
    private final Map<ResourceLocation, Boolean> iconExists = new HashMap<>();
    /** Lower-cased "spell level modname" per key, built lazily while search is typed. */
    private final Map<SpellKey, String> searchIndex = new HashMap<>();

    /** When each key's count last went up, for the pop animation. */
    private final Map<SpellKey, Long> pops = new HashMap<>();
    /** Ambient and burst particles. */
    private final List<Particle> particles = new ArrayList<>();

    /**
     * Each fly is dropped 560 ms after its start.
     */
    private final List<Fly> flies = new ArrayList<>();

    /**
     * Replaced on every run of m_7856_; catalogueSet mirrors it for the orphan checks and the
     * catalogue size in the header summary.
     */
    private List<SpellKey> catalogue = List.of();
    private final Set<SpellKey> catalogueSet = new HashSet<>();
    /** Filtered keys in display order. */
    private List<SpellKey> view = List.of();
    /**
     * Stored count per key from the latest rebuild; keys that appear only in the catalogue have no
     * entry and read as 0. The map is replaced rather than cleared, so rebuildView can still
     * compare against the previous one.
     */
    private Map<SpellKey, Integer> counts = new HashMap<>();
    /**
     * Compared by reference each frame to detect new contents; null makes the next rebuild skip
     * the count pops.
     */
    private ScrollBagContents lastContents;

    /**
     * Read through Math.min(selectedSchool, schools.size() - 1) wherever a School is fetched, so
     * an index past the end falls back to the last school.
     */
    private int selectedSchool = 0;
    /**
     * Index of the school shown in the first tab slot.
     */
    private int tabOffset = 0;
    /**
     * Trimmed and lower-cased in the search responder; an empty query lets every key through.
     */
    private String query = "";
    /**
     * Index into view of the first visible key; it is a double but is floored at every use, and
     * clampScroll keeps it within 0 and view.size() - VISIBLE.
     */
    private double scrollOffset = 0;
    /**
     * Set by a press on the bar and cleared by any mouse release.
     */
    private boolean draggingBar;
    /**
     * Last clicked cell key, shown in the inspector when no cell is hovered; it is kept even after
     * the key leaves view.
     */
    private SpellKey lastPicked;
    private long lastFrame = Util.m_137550_();
    /**
     * Half of Long.MIN_VALUE keeps now - bagPopAt huge without overflowing, so the header pop
     * stays off until the total first rises.
     */
    private long bagPopAt = Long.MIN_VALUE / 2;
    /**
     * -1 means no total has been seen yet, so the first rebuild sets a baseline instead of
     * popping.
     */
    private long totalAtLast = -1;
    /** Particle randomness only; never serialized or checked by gameplay code. */
    private final Random random = new Random();

    /**
     * These are all assigned in m_7856_ before any frame is drawn; customTooltip calls the buttons
     * without null checks.
     */
    private EditBox search;
    private AbstractWidget depositButton;
    private AbstractWidget autoButton;
    private AbstractWidget filterButton;
    private AbstractWidget chestsButton;

    /**
     * Besides passing through to the superclass, the constructor only sets the two inherited size
     * fields to the fixed panel size.
     */
    public ScrollSatchelScreen(ScrollSatchelMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    /**
     * Rebuilds the catalogue, the schools and every widget, then the view; the widget positions
     * are computed from f_97735_ and f_97736_ when they are created.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // searchIndex is cleared together with the catalogue because its cached strings are built
        // from resolved names.
        catalogue = SpellCatalog.snapshot();
        catalogueSet.clear();
        catalogueSet.addAll(catalogue);
        searchIndex.clear();
        buildSchools();

        // The subclass replaces the widget drawing: a 1 px border (C_GOLD while m_93696_() is
        // true) around a C_WELL field, with the hint text m_6035_() shown only when the value is
        // empty and the box is not focused.
        search = new EditBox(f_96547_, f_97735_ + RIGHT_X, f_97736_ + BAR_Y, RIGHT_W, 14,
                Component.m_237115_("gui.scrollkeepers_satchel.search")) {
            @Override
            public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
                int x = m_252754_();
                int y = m_252907_();
                graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, m_93696_() ? C_GOLD : 0xFF6B5694);
                graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, C_WELL);
                String value = m_94155_();
                if (value.isEmpty() && !m_93696_()) {
                    graphics.m_280614_(ScrollSatchelScreen.this.f_96547_, m_6035_(), x + 3, y + 3, 0xFF6F6287, false);
                } else {
                    // Text and caret are drawn between m_280588_ and m_280618_ over the inner box,
                    // so a long value is cut off at the border rather than drawn past it.
                    graphics.m_280588_(x + 2, y + 1, x + f_93618_ - 2, y + f_93619_ - 1);
                    graphics.m_280056_(ScrollSatchelScreen.this.f_96547_, value, x + 3, y + 3, C_TEXT, false);
                    // The caret shows while the current time divided by 450 is even, giving a 450
                    // ms on, 450 ms off blink; its x comes from the width of the text up to
                    // m_94207_(), capped at the value's length so substring never goes past the
                    // end.
                    if (m_93696_() && (Util.m_137550_() / 450) % 2 == 0) {
                        int cursor = x + 3 + ScrollSatchelScreen.this.f_96547_.m_92895_(
                                value.substring(0, Math.min(m_94207_(), value.length())));
                        graphics.m_280509_(cursor, y + 2, cursor + 1, y + f_93619_ - 2, C_TEXT);
                    }
                    graphics.m_280618_();
                }
            }
        };
        search.m_94199_(48);
        // The new box starts empty, so the query of the box it replaces goes with it.
        query = "";
        // Every edit resets the scroll to the top and rebuilds the view, because the new filter
        // may leave fewer keys than the current offset.
        search.m_94151_(text -> {
            query = text.trim().toLowerCase(Locale.ROOT);
            scrollOffset = 0;
            rebuildView();
        });
        m_142416_(search);

        // The deposit animation runs before the packet is sent, so it reads the slots while they
        // still hold the scrolls.
        depositButton = m_142416_(new ArcaneButton(f_97735_ + RIGHT_X, f_97736_ + GRID_Y + CELL,
                RIGHT_W, 18, Component.m_237115_("gui.scrollkeepers_satchel.deposit_all"), () -> {
            onDeposit();
            ScrollSatchelNetwork.CHANNEL.sendToServer(new ScrollSatchelNetwork.DepositAll());
        }, false));
        // The burst fires only when f_97732_.autoPickup() is currently false, that is, when the
        // click is about to switch it on; (218, 85) is the centre of this button, whose top is at
        // 36 + 18 + 22 = 76 and whose height is 18.
        autoButton = m_142416_(new ArcaneButton(f_97735_ + RIGHT_X, f_97736_ + GRID_Y + CELL + 22,
                RIGHT_W, 18, Component.m_237119_(), () -> {
            if (!f_97732_.autoPickup()) {
                burst(RIGHT_X + 30, GRID_Y + 49, 0xD8B86A, 12);
            }
            ScrollSatchelNetwork.CHANNEL.sendToServer(new ScrollSatchelNetwork.ToggleAutoPickup());
        }, true));
        // Uses the Supplier constructor, so the label re-reads f_97732_.filter() on every draw;
        // the translation key ends with the lower-cased constant name.
        filterButton = m_142416_(new ArcaneButton(f_97735_ + RIGHT_X, f_97736_ + GRID_Y + CELL + 44,
                RIGHT_W, 18, () -> Component.m_237115_("gui.scrollkeepers_satchel.filter").m_130946_(": ")
                        .m_7220_(Component.m_237115_("gui.scrollkeepers_satchel.filter."
                                + f_97732_.filter().name().toLowerCase(Locale.ROOT))),
                () -> ScrollSatchelNetwork.CHANNEL.sendToServer(new ScrollSatchelNetwork.CycleFilter())));
        chestsButton = m_142416_(new ArcaneButton(f_97735_ + RIGHT_X, f_97736_ + GRID_Y + CELL + 66,
                RIGHT_W, 18, () -> Component.m_237115_("gui.scrollkeepers_satchel.chests"),
                () -> ScrollSatchelNetwork.CHANNEL.sendToServer(new ScrollSatchelNetwork.DepositNearby())));

        // Nulling lastContents before rebuilding keeps a reopened screen from popping every owned
        // key.
        lastContents = null;
        rebuildView();
    }

    // ----- Schools & view -----

    private void buildSchools() {
        // The "all" entry is added first so that it is always index 0, which schoolOf uses as its
        // fallback; the other schools are sorted by id so the tab order does not depend on
        // registry iteration.
        schools.clear();
        schools.add(new School(null, Component.m_237115_("gui.scrollkeepers_satchel.school.all"),
                0xB78CFF, new ItemStack(ModItems.SCROLL_SATCHEL.get())));
        List<SchoolType> all = new ArrayList<>(SchoolRegistry.REGISTRY.get().getValues());
        all.sort(Comparator.comparing(SchoolType::getId));
        for (SchoolType school : all) {
            TextColor tc = school.getDisplayName().m_7383_().m_131135_();
            // Schools whose display name has no colour get the same 0xB78CFF as the "all" tab.
            int color = tc != null ? tc.m_131265_() : 0xB78CFF;
            // Only schools in the irons_spellbooks namespace get a spell scroll as their tab icon;
            // every other school goes straight to its focus item.
            ItemStack icon = "irons_spellbooks".equals(school.getId().m_135827_())
                    ? schoolScroll(school) : focusIcon(school);
            schools.add(new School(school.getId(), school.getDisplayName(), color, icon));
        }
    }

    /** Scroll of the first spell in the school, or the school's focus item if it has none. */
    private static ItemStack schoolScroll(SchoolType school) {
        // Takes the first spell in registry order that is not SpellRegistry.none() and belongs to
        // the school, and builds a level 1 scroll for it.
        for (AbstractSpell spell : SpellRegistry.REGISTRY.get().getValues()) {
            if (spell != SpellRegistry.none() && school.getId().equals(spell.getSchoolType().getId())) {
                ItemStack stack = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(spell, 1, stack);
                return stack;
            }
        }
        return focusIcon(school);
    }

    /**
     * Takes the first item of the school's focus tag; an absent or empty tag, or any
     * RuntimeException during the lookup, falls back to a plain scroll.
     */
    private static ItemStack focusIcon(SchoolType school) {
        try {
            Optional<HolderSet.Named<Item>> tag = BuiltInRegistries.f_257033_.m_203431_(school.getFocus());
            if (tag.isPresent() && tag.get().m_203632_() > 0) {
                return new ItemStack(tag.get().m_203662_(0).m_203334_());
            }
        } catch (RuntimeException ignored) {
            // fall through to the plain scroll
        }
        return new ItemStack(ItemRegistry.SCROLL.get());
    }

    private Optional<AbstractSpell> spell(SpellKey key) {
        return SpellCatalog.resolve(key.spellId());
    }

    /**
     * Linear scan of the tabs; a key whose spell does not resolve, or whose school has no tab,
     * maps to the "all" entry, so such keys appear only under the "all" tab.
     */
    private School schoolOf(SpellKey key) {
        Optional<AbstractSpell> spell = spell(key);
        if (spell.isPresent()) {
            ResourceLocation id = spell.get().getSchoolType().getId();
            for (School s : schools) {
                if (id.equals(s.id)) {
                    return s;
                }
            }
        }
        return schools.get(0);
    }

    /**
     * An unresolved spell shows the unknown-spell text followed by its raw id in parentheses, e.g.
     * " (somemod:missing)".
     */
    private Component displayName(SpellKey key) {
        return spell(key).<Component>map(s -> s.getDisplayName(null))
                .orElse(Component.m_237115_("gui.scrollkeepers_satchel.unknown_spell").m_130946_(" (" + key.spellId() + ")"));
    }

    /** Display name of the owning mod from mod metadata; namespaces are only a fallback. */
    private final Map<String, String> modNames = new HashMap<>();

    /**
     * Caches the result per namespace, including the fallback to the namespace itself when no mod
     * container is found.
     */
    private String modName(String namespace) {
        return modNames.computeIfAbsent(namespace, ns -> ModList.get().getModContainerById(ns)
                .map(c -> c.getModInfo().getDisplayName()).orElse(ns));
    }

    /**
     * For a level 3 key in namespace "foo" the cached string is the lower-cased "<name> level 3 lv
     * 3 foo <mod name>", so queries such as "lv 3" or the mod's display name match; entries are
     * only dropped on m_7856_.
     */
    private String searchText(SpellKey key) {
        return searchIndex.computeIfAbsent(key, k -> (displayName(k).getString() + " "
                + "level " + k.level() + " lv " + k.level() + " "
                + k.spellId().m_135827_() + " " + modName(k.spellId().m_135827_()))
                .toLowerCase(Locale.ROOT));
    }

    /**
     * Rebuilds counts, the pop timestamps and the filtered view from the menu's current contents.
     */
    private void rebuildView() {
        ScrollBagContents contents = f_97732_.contents();
        Map<SpellKey, Integer> previous = counts;
        counts = new HashMap<>();

        // Catalogue and bag keys merged, sorted by spell id, then level.
        TreeSet<SpellKey> keys = new TreeSet<>(Comparator.comparing(SpellKey::spellId)
                .thenComparingInt(SpellKey::level));
        keys.addAll(catalogue);

        // If contents lists the same key twice, the later count replaces the earlier one in
        // counts.
        long now = Util.m_137550_();
        for (StoredScrollEntry e : contents.entries()) {
            SpellKey key = new SpellKey(e.spellId(), e.level());
            counts.put(key, e.count());
            keys.add(key);
            // A pop is recorded only for a count that rose since the previous map, for example
            // from 2 to 5 or from absent to 1, and never on the first rebuild after m_7856_.
            if (e.count() > previous.getOrDefault(key, 0) && lastContents != null) {
                pops.put(key, now);
            }
        }
        long total = contents.totalScrolls();
        // The header pops only when the total rises; a drop just moves the baseline.
        if (totalAtLast >= 0 && total > totalAtLast) {
            bagPopAt = now;
        }
        totalAtLast = total;
        lastContents = contents;

        School school = schools.get(Math.min(selectedSchool, schools.size() - 1));
        List<SpellKey> out = new ArrayList<>();
        for (SpellKey key : keys) {
            // The "all" tab has a null id and skips this check; any other tab keeps only keys
            // whose schoolOf id equals its own.
            if (school.id != null && !school.id.equals(schoolOf(key).id)) {
                continue;
            }
            if (!query.isEmpty() && !searchText(key).contains(query)) {
                continue;
            }
            out.add(key);
        }
        view = out;
        // Clamped after every rebuild because the view may now be shorter than the current offset.
        clampScroll();
    }

    private void clampScroll() {
        // With 60 keys in view the upper bound is 60 - 54 = 6; with 40 keys it is 0.
        scrollOffset = Mth.m_14008_(scrollOffset, 0, Math.max(0, view.size() - VISIBLE));
    }

    private boolean orphan(SpellKey key) {
        return !catalogueSet.contains(key);
    }

    // ----- Hit testing / interaction -----

    private boolean over(double mx, double my, int x, int y, int w, int h) {
        // The rectangle is given relative to the panel origin and is half-open, so x + w itself is
        // outside.
        return mx >= f_97735_ + x && mx < f_97735_ + x + w && my >= f_97736_ + y && my < f_97736_ + y + h;
    }

    /**
     * Returns a visible-cell index from 0 to 53, not a view index, or -1 outside the grid or on a
     * cell past the end of view; a point at panel (30, 60) gives col 1, row 1, cell 10.
     */
    private int cellAt(double mx, double my) {
        if (!over(mx, my, GRID_X, GRID_Y, COLS * CELL, ROWS * CELL)) {
            return -1;
        }
        int col = (int) ((mx - f_97735_ - GRID_X) / CELL);
        int row = (int) ((my - f_97736_ - GRID_Y) / CELL);
        int i = row * COLS + col;
        int idx = (int) Math.floor(scrollOffset) + i;
        return idx < view.size() ? i : -1;
    }

    /**
     * Expects i to come from cellAt under the same scrollOffset and view, so the sum is known to
     * be inside view.
     */
    private SpellKey keyAtCell(int i) {
        return view.get((int) Math.floor(scrollOffset) + i);
    }

    private int visibleTabs() {
        return Math.min(schools.size(), TAB_COUNT_MAX);
    }

    /**
     * With more than ten schools, the first and last tab slots become arrows and only eight slots
     * show schools.
     */
    private boolean tabArrows() {
        return schools.size() > TAB_COUNT_MAX;
    }

    private int tabSlots() {
        return tabArrows() ? TAB_COUNT_MAX - 2 : visibleTabs();
    }

    /**
     * Slot positions shift right by one tab when arrows are shown; with arrows, tabX(0) is 8 + 24
     * = 32.
     */
    private int tabX(int slot) {
        return TAB_X + (slot + (tabArrows() ? 1 : 0)) * TAB_W;
    }

    /**
     * The thumb is proportional to the visible share with a 14 px minimum: 108 keys give 54 * 106
     * / 108 = 53 px, and 500 keys would give 11, raised to 14.
     */
    private int thumbHeight() {
        if (view.size() <= VISIBLE) {
            return BAR_H - 2;
        }
        return Math.max(14, Math.round((float) (VISIBLE * (BAR_H - 2)) / view.size()));
    }

    /**
     * Maps scrollOffset over its range onto the free track; with 108 keys the thumb is 53, the
     * track 53, and an offset of 27 of 54 puts the top at 27.
     */
    private int thumbTop() {
        int max = Math.max(0, view.size() - VISIBLE);
        return max == 0 ? 0 : Math.round((BAR_H - 2 - thumbHeight()) * (float) (scrollOffset / max));
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Grid clicks come first and are consumed even on unowned cells, which send nothing but
        // still become lastPicked.
        int cell = cellAt(mx, my);
        if (cell >= 0 && (button == 0 || button == 1)) {
            SpellKey key = keyAtCell(cell);
            lastPicked = key;
            int count = counts.getOrDefault(key, 0);
            if (count > 0) {
                // Button 1 takes one, and button 0 takes a stack, or everything when m_96638_() is
                // true.
                EntryAction action = button == 1 ? EntryAction.TAKE_ONE
                        : (m_96638_() ? EntryAction.TAKE_ALL : EntryAction.TAKE_STACK);
                // The take animation runs right after the request, using the cell position, and
                // does not wait for the server.
                ScrollSatchelNetwork.CHANNEL.sendToServer(new ScrollSatchelNetwork.ScrollEntryAction(
                        f_97732_.f_38840_, key.spellId(), key.level(), action));
                onTake(cell, key);
            }
            return true;
        }
        if (button == 0) {
            // Choosing a tab resets the scroll, because the new filter can produce a shorter view.
            for (int slot = 0; slot < tabSlots(); slot++) {
                int index = tabOffset + slot;
                if (index < schools.size() && over(mx, my, tabX(slot), 0, TAB_W, 24)) {
                    selectedSchool = index;
                    scrollOffset = 0;
                    rebuildView();
                    return true;
                }
            }
            if (tabArrows()) {
                // The left arrow covers the first tab slot and steps the offset back by one, never
                // below 0.
                if (over(mx, my, TAB_X, 3, TAB_W, 21)) {
                    tabOffset = Math.max(0, tabOffset - 1);
                    return true;
                }
                if (over(mx, my, TAB_X + TAB_COUNT_MAX * TAB_W - TAB_W, 3, TAB_W, 21)) {
                    // The right arrow stops at schools.size() - tabSlots() so the last page stays
                    // full; with 12 schools and 8 slots the offset goes no higher than 4.
                    tabOffset = Math.min(schools.size() - tabSlots(), tabOffset + 1);
                    return true;
                }
            }
            // A press anywhere on the bar jumps the thumb there and starts dragging.
            if (over(mx, my, BAR_X, BAR_Y, BAR_W, BAR_H)) {
                draggingBar = true;
                dragBar(my);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    /**
     * Centres the thumb on the cursor: the cursor's distance below the bar top, less half the
     * thumb height, is divided by the free track and clamped to 0..1 before scaling to the offset
     * range.
     */
    private void dragBar(double my) {
        int max = Math.max(0, view.size() - VISIBLE);
        double track = (BAR_H - 2) - thumbHeight();
        double f = track <= 0 ? 0 : (my - f_97736_ - BAR_Y - thumbHeight() / 2.0) / track;
        scrollOffset = Mth.m_14008_(f, 0, 1) * max;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (draggingBar) {
            dragBar(my);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Every release ends a drag, whatever the button and wherever the cursor is.
        draggingBar = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The 176 px width covers the grid, which ends at 170, and also the scrollbar, which ends
        // at 182.
        if (over(mx, my, GRID_X, GRID_Y, 176, ROWS * CELL)) {
            // Only the sign of delta is used, so each notch moves exactly WHEEL_STEP keys in
            // either direction before clamping.
            scrollOffset -= Math.signum(delta) * WHEEL_STEP;
            clampScroll();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int key, int scancode, int modifiers) {
        // While the search box is focused, every key except 256 goes to the box and is reported as
        // handled even when the box ignores it.
        if (search != null && search.m_93696_() && key != 256) {
            // Swallow other keys (e.g. the inventory bind) so typing doesn't close the UI.
            search.m_7933_(key, scancode, modifiers);
            return true;
        }
        return super.m_7933_(key, scancode, modifiers);
    }

    private static boolean effects() {
        return ScrollSatchelConfig.EFFECTS.get();
    }

    // ----- Particles & animations -----

    /** Velocities are per 16.7 ms frame; positions are computed from timestamps, so motion stays smooth. */
    private void burst(float x, float y, int rgb, int n) {
        if (!effects()) {
            return;
        }
        // Each particle gets a random direction at a speed of 0.4 to 1.7 px per frame, biased 0.3
        // upward, and lives 500 to 949 ms.
        long now = Util.m_137550_();
        for (int i = 0; i < n; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double s = 0.4 + random.nextDouble() * 1.3;
            particles.add(new Particle(x, y, (float) (Math.cos(a) * s), (float) (Math.sin(a) * s - 0.3),
                    now, 500 + random.nextInt(450), rgb, false));
        }
    }

    /** Burst and fly-out animation for a scroll leaving the bag. */
    private void onTake(int cell, SpellKey key) {
        if (!effects()) {
            return;
        }
        // The burst is centred on the cell, 9 px in from its corner, in the key's school colour;
        // the fly carries an empty stack, so drawIcon draws a plain scroll when the spell has no
        // texture.
        float x = GRID_X + (cell % COLS) * CELL;
        float y = GRID_Y + (cell / COLS) * CELL;
        burst(x + 9, y + 9, schoolOf(key).color, 16);
        flies.add(new Fly(iconTexture(key), ItemStack.f_41583_, x + 1, y + 1, 9, 225, Util.m_137550_()));
    }

    /** Up to six inventory scroll stacks fly to the satchel icon, staggered so the haul reads as a stream. */
    private void onDeposit() {
        if (!effects()) {
            return;
        }
        int shown = 0;
        // Only the first 36 entries of the menu slot list are checked; each match starts 140 ms
        // after the previous one, so the sixth starts 700 ms after the first, and all fly to panel
        // point (7, 23).
        for (int i = 0; i < 36 && shown < 6; i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            if (slot.m_7993_().m_150930_(ItemRegistry.SCROLL.get())) {
                ItemStack one = slot.m_7993_().m_41777_();
                one.m_41764_(1);
                flies.add(new Fly(null, one, slot.f_40220_, slot.f_40221_, 7, 23,
                        Util.m_137550_() + shown * 140L));
                shown++;
            }
        }
        if (shown > 0) {
            // The burst goes near the header satchel icon, which is drawn centred on (14, 31).
            burst(15, 31, 0xB78CFF, 10);
        }
    }

    private void tickParticles(GuiGraphics g, long now) {
        if (!effects()) {
            return;
        }
        School school = schools.get(Math.min(selectedSchool, schools.size() - 1));
        // About one frame in seven adds an ambient particle while fewer than 90 exist; it starts
        // on the bottom edge of the grid (y 144) at x 10 to 167, in the selected tab's colour, and
        // drifts up for 2.4 to 4.2 s.
        if (random.nextInt(7) == 0 && particles.size() < 90) {
            particles.add(new Particle(GRID_X + 2 + random.nextInt(CELL * COLS - 4), GRID_Y + ROWS * CELL,
                    (random.nextFloat() - 0.5f) * 0.12f, -(0.12f + random.nextFloat() * 0.25f),
                    now, 2400 + random.nextInt(1800), school.color, true));
        }
        // Expired particles are removed before drawing, so the list only shrinks here and in the
        // spawn cap.
        particles.removeIf(old -> now - old.born > old.life);
        for (Particle p : particles) {
            // Elapsed time is converted to 16.7 ms frames so that the per-frame velocities stay
            // valid at any frame rate.
            float t = (now - p.born) / 16.7f;
            float age = (float) (now - p.born) / p.life;
            float x = p.x + p.vx * t;
            float y = p.y + p.vy * t + (p.ambient ? 0 : 0.0075f * t * t); // gravity after bursts
            // Ambient particles stop being drawn once they rise above the grid top, but are kept
            // until their life ends.
            if (p.ambient && y < GRID_Y) {
                continue;
            }
            // Ambient alpha follows a half sine, peaking at 0.75 in mid-life; burst alpha falls
            // linearly from 1 to 0.
            float a = p.ambient ? (float) Math.sin(age * Math.PI) * 0.75f : (1f - age);
            // p.rgb must carry no alpha of its own, because the computed alpha byte is ORed over
            // it.
            int argb = ((int) (Mth.m_14036_(a, 0, 1) * 255) << 24) | p.rgb;
            int px = f_97735_ + Math.round(x), py = f_97736_ + Math.round(y);
            g.m_280509_(px, py, px + 1, py + 1, argb);
        }
    }

    private void drawFlies(GuiGraphics g, long now) {
        // Flies are removed 560 ms after their start; staggered ones with a future start have a
        // negative age and are kept.
        flies.removeIf(fl -> now - fl.start > 560);
        for (Fly f : flies) {
            float t = (now - f.start) / 550f;
            if (t < 0) {
                continue; // staggered start
            }
            // The path takes 550 ms; at half time, e = 1 - 0.5^3 = 0.875, so most of the distance
            // is covered early.
            float e = 1 - (1 - t) * (1 - t) * (1 - t); // ease-out cubic
            float x = Mth.m_14179_(e, f.x0, f.x1), y = Mth.m_14179_(e, f.y0, f.y1);
            drawIcon(g, f.texture, f.stack, Math.round(f_97735_ + x), Math.round(f_97736_ + y));
        }
    }

    // ----- Icons -----

    /** Texture existence is a ResourceManager call, so cache it — this runs every frame. */
    private ResourceLocation iconTexture(SpellKey key) {
        // Returns null when the spell does not resolve or its icon resource does not exist, which
        // makes drawIcon draw an item instead; each texture is looked up once and then cached for
        // the screen's life.
        Optional<AbstractSpell> spell = spell(key);
        if (spell.isEmpty()) {
            return null;
        }
        ResourceLocation tex = spell.get().getSpellIconResource();
        boolean ok = iconExists.computeIfAbsent(tex,
                t -> Minecraft.m_91087_().m_91098_().m_213713_(t).isPresent());
        return ok ? tex : null;
    }

    /**
     * A texture is drawn as a 16x16 image; otherwise the stack is drawn, and a stack for which
     * m_41619_() is true is replaced by a new plain scroll.
     */
    private void drawIcon(GuiGraphics g, ResourceLocation texture, ItemStack stack, int x, int y) {
        if (texture != null) {
            g.m_280163_(texture, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
        } else {
            g.m_280480_(stack.m_41619_() ? new ItemStack(ItemRegistry.SCROLL.get()) : stack, x, y);
        }
    }

    // ----- Rendering -----

    /** Recessed slot/field: dark top-left rim, light bottom-right rim. */
    private static void inset(GuiGraphics g, int x, int y, int w, int h, int fill, int dark, int light) {
        // The fill goes first and the rims after it, with the light rims drawn last, so they win
        // the top-right and bottom-left corner pixels.
        g.m_280509_(x, y, x + w, y + h, fill);
        g.m_280509_(x, y, x + w, y + 1, dark);
        g.m_280509_(x, y, x + 1, y + h, dark);
        g.m_280509_(x, y + h - 1, x + w, y + h, light);
        g.m_280509_(x + w - 1, y, x + w, y + h, light);
    }

    /** Blend two RGB colors into an opaque ARGB color. */
    private static int mix(int a, int b, float t) {
        // Works per channel: t = 0 gives a, t = 1 gives b, and 0.55 lands 55 % of the way to b;
        // input alpha bytes are ignored and the result is always opaque.
        int r = (int) Mth.m_14179_(t, (a >> 16) & 255, (b >> 16) & 255);
        int gr = (int) Mth.m_14179_(t, (a >> 8) & 255, (b >> 8) & 255);
        int bl = (int) Mth.m_14179_(t, a & 255, b & 255);
        return 0xFF000000 | (r << 16) | (gr << 8) | bl;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mx, int my) {
        // All layout constants are offsets from this origin; now is read once so every animation
        // in the frame uses the same time.
        int x = f_97735_, y = f_97736_;
        long now = Util.m_137550_();

        // Panel shell: dark border, gradient face, bevel rails and a faint gold inner outline.
        // The 21px top strip is left clear for the school tabs.
        int py = y + 21;
        g.m_280509_(x, py, x + W, y + H, C_EDGE);
        g.m_280024_(x + 1, py + 1, x + W - 1, y + H - 1, C_PANEL_TOP, C_PANEL_BOTTOM);
        g.m_280509_(x + 1, py + 1, x + W - 1, py + 2, C_HI); // top rail
        g.m_280509_(x + 1, py + 1, x + 2, y + H - 1, C_HI); // left rail
        g.m_280509_(x + 1, y + H - 2, x + W - 1, y + H - 1, C_SH); // bottom rail
        g.m_280509_(x + W - 2, py + 1, x + W - 1, y + H - 1, C_SH); // right rail
        // The gold outline is at 0x66 alpha, so it only tints the face.
        g.m_280637_(x + 3, py + 3, W - 6, H - 27, 0x66B08A3E);

        // ----- School tabs above the panel face -----
        School active = schools.get(Math.min(selectedSchool, schools.size() - 1));
        // The loop stops early if tabOffset plus the slot runs past the school list.
        for (int slot = 0; slot < tabSlots(); slot++) {
            int index = tabOffset + slot;
            if (index >= schools.size()) {
                break;
            }
            School s = schools.get(index);
            boolean sel = index == selectedSchool;
            boolean hover = over(mx, my, tabX(slot), 0, TAB_W, 24);
            int tx = x + tabX(slot), ty = y + (sel ? 0 : 3), th = sel ? 24 : 21;
            // Tab edge + fill (selected tab is taller and uses the face color).
            if (sel) {
                g.m_280509_(tx - 1, ty - 1, tx + TAB_W + 1, ty + 1, 0);
            }
            g.m_280509_(tx, ty, tx + TAB_W, ty + th, C_EDGE);
            g.m_280509_(tx + 1, ty + 1, tx + TAB_W - 1, ty + th,
                    sel ? C_PANEL_TOP : (hover ? 0xFF43336A : 0xFF33264D));
            g.m_280509_(tx + 1, ty + 1, tx + TAB_W - 1, ty + 2, sel ? C_HI : 0xFF55427A);
            if (sel) {
                // School-colored glow line along the tab's bottom edge.
                float pulse = effects() ? 0.6f + 0.4f * (float) Math.sin(now / 280.0) : 1f;
                // The glow alpha moves between 0.2 and 1.0 of 255 (51 to 255) with a period of
                // about 1.76 s, and is fixed at full when effects are off.
                int glow = ((int) (pulse * 255) << 24) | s.color;
                g.m_280509_(tx + 2, ty + th - 2, tx + TAB_W - 2, ty + th, glow);
                g.m_280509_(tx + 2, ty + th - 3, tx + TAB_W - 2, ty + th - 2, 0x55000000 | s.color);
            }
            // A hovered, unselected tab lifts its icon 1 px.
            g.m_280480_(s.icon, tx + 4, ty + 3 + (hover && !sel ? -1 : 0));
            if (!sel && !hover) {
                g.m_280509_(tx + 4, ty + 3, tx + 20, ty + 19, 0x70231A38); // darken unselected tabs
            }
        }
        if (tabArrows()) {
            g.m_280056_(f_96547_, "<", x + TAB_X + 9, y + 10, C_TEXT, true);
            g.m_280056_(f_96547_, ">", x + TAB_X + TAB_COUNT_MAX * TAB_W - TAB_W + 9, y + 10, C_TEXT, true);
        }

        // ----- Header: icon, title, summary -----
        g.m_280168_().m_85836_();
        // The header scale starts at 1.5 when the total rises and falls linearly to 1 over 400 ms;
        // 200 ms after a pop it is 1.25.
        float pop = (now - bagPopAt) < 400 && effects() ? 1 + 0.5f * (1 - (now - bagPopAt) / 400f) : 1f;
        // The icon is drawn at -8, -8 after translating to (14, 31), so the scaling grows it
        // around its own centre.
        g.m_280168_().m_252880_(x + 14, y + 31, 0);
        g.m_280168_().m_85841_(0.875f * pop, 0.875f * pop, 1);
        g.m_280480_(new ItemStack(ModItems.SCROLL_SATCHEL.get()), -8, -8);
        g.m_280168_().m_85849_();
        g.m_280614_(f_96547_, m_96636_(), x + 25, y + 27, C_LABEL, true);
        // The summary shows stored key count, catalogue size and total scroll count, preferring
        // the contents used in the last rebuild.
        ScrollBagContents c = lastContents != null ? lastContents : f_97732_.contents();
        Component summary = Component.m_237110_("gui.scrollkeepers_satchel.summary",
                c.entries().size(), catalogueSet.size(), c.totalScrolls());
        // Right-aligned 8 px in from the panel's right edge by subtracting the summary's width.
        g.m_280614_(f_96547_, summary, x + W - 8 - f_96547_.m_92852_(summary), y + 27, 0xFFA79CB8, true);

        // ----- Scroll grid -----
        inset(g, x + GRID_X - 1, y + GRID_Y - 1, COLS * CELL + 2, ROWS * CELL + 2, C_WELL, 0xFF05030A, 0xFF3A2D4D);
        // scrollOffset is floored the same way here as in cellAt and keyAtCell, so the drawn cells
        // line up with the hit testing.
        int first = (int) Math.floor(scrollOffset);
        int hovered = cellAt(mx, my);
        for (int i = 0; i < VISIBLE; i++) {
            int idx = first + i;
            int cx = x + GRID_X + (i % COLS) * CELL;
            int cy = y + GRID_Y + (i / COLS) * CELL;
            // Cells past the end of view still get an empty slot frame, so the grid always shows
            // all 54 cells.
            if (idx >= view.size()) {
                inset(g, cx, cy, CELL, CELL, C_SLOT, C_EDGE, C_SLOT_LIGHT);
                continue;
            }
            SpellKey key = view.get(idx);
            int count = counts.getOrDefault(key, 0);
            School school = schoolOf(key);
            boolean has = count > 0;
            inset(g, cx, cy, CELL, CELL, has ? C_SLOT_HAS : C_SLOT, C_EDGE, C_SLOT_LIGHT);
            if (has) {
                // Owned slots get an outline mixed 55 % toward the school colour from the slot
                // colour.
                g.m_280637_(cx + 1, cy + 1, CELL - 2, CELL - 2,
                        mix(0x150F20, school.color, 0.55f));
            }
            // Orphans (not in the current catalogue): pulsing gold outline
            // (static when effects are off).
            if (has && orphan(key)) {
                // The orphan outline alpha pulses between 90 and 200; it is fixed at 200 without
                // effects.
                int a = effects() ? 90 + (int) (110 * (0.5 + 0.5 * Math.sin(now / 250.0))) : 200;
                g.m_280637_(cx + 1, cy + 1, CELL - 2, CELL - 2, (a << 24) | 0xFFAA00);
            }
            drawIcon(g, iconTexture(key), ItemStack.f_41583_, cx + 1, cy + 1);
            if (!has) {
                // Unowned keys are dimmed by a translucent overlay drawn over their icon.
                g.m_280509_(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, 0xBA150F20);
            }
            if (has && effects()) {
                // Periodic shine sweeping across owned slots, offset per cell.
                long phase = (now + i * 370L) % 5200L;
                // Each owned cell gets a 1.1 s sweep every 5.2 s, and each cell index shifts its
                // phase by 370 ms, so the sweeps ripple across the grid.
                if (phase < 1100) {
                    int sx = cx + 1 + (int) (phase / 1100f * (CELL + 4)) - 3;
                    g.m_280588_(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1);
                    g.m_280509_(sx, cy + 1, sx + 2, cy + CELL - 1, 0x40FFFFFF);
                    g.m_280618_();
                }
            }
            g.m_280168_().m_85836_();
            // The z of 200 puts the level label above the icon drawn in the same cell.
            g.m_280168_().m_252880_(cx + 2, cy + 2, 200);
            g.m_280168_().m_85841_(0.6f, 0.6f, 1);
            g.m_280614_(f_96547_, Component.m_237110_("gui.scrollkeepers_satchel.lv", key.level()), 0, 0, -1, true);
            g.m_280168_().m_85849_();
            if (has) {
                // Counts from 1000 up are shown in tenths of thousands and truncated: 1234 gives
                // "1.2k", while 2000 gives "2.0k", which is trimmed to "2k" below.
                String text = count >= 1000 ? (count / 100) / 10.0 + "k" : Integer.toString(count);
                if (text.endsWith(".0k")) {
                    text = text.replace(".0k", "k");
                }
                // Count pop: for 350 ms after the count rises it scales up and flashes.
                long since = now - pops.getOrDefault(key, Long.MIN_VALUE / 2);
                // Keys with no pop read as Long.MIN_VALUE / 2 ago, so since is huge and the scale
                // stays 1; a fresh pop starts at 1.9x and shrinks over 350 ms.
                float s = since < 350 && effects() ? 1 + 0.9f * (1 - since / 350f) : 1f;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(cx + CELL - 1, cy + CELL - 1, 200);
                g.m_280168_().m_85841_(0.75f * s, 0.75f * s, 1);
                // The text is right-aligned to the cell's bottom-right corner by offsetting it
                // left by its own width and up by 8.
                g.m_280056_(f_96547_, text, -f_96547_.m_92895_(text), -8,
                        since < 350 ? 0xFFFFE27A : 0xFFFFFFFF, true);
                g.m_280168_().m_85849_();
            }
            if (i == hovered) {
                g.m_280637_(cx, cy, CELL, CELL, 0xFF000000 | school.color);
                g.m_280509_(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, 0x33FFFFFF);
            }
        }

        // Scrollbar: gold thumb with a school-colored outline.
        inset(g, x + BAR_X, y + BAR_Y, BAR_W, BAR_H, C_WELL, 0xFF05030A, 0xFF3A2D4D);
        // The thumb is drawn 1 px inside the bar's inset frame, which is why thumbHeight and
        // thumbTop work in BAR_H - 2.
        int ty = y + BAR_Y + 1 + thumbTop();
        g.m_280509_(x + BAR_X + 1, ty, x + BAR_X + BAR_W - 1, ty + thumbHeight(), C_EDGE);
        g.m_280024_(x + BAR_X + 1, ty + 1, x + BAR_X + BAR_W - 2, ty + thumbHeight() - 1, 0xFFD8B86A, 0xFFA07A2E);
        if (effects()) {
            g.m_280637_(x + BAR_X, ty - 1, BAR_W, thumbHeight() + 2, 0x30000000 | active.color);
        }

        // ----- Spell panel -----
        inset(g, x + RIGHT_X, y + GRID_Y + ROWS * CELL - 2, RIGHT_W, 48, C_WELL, 0xFF05030A, 0xFF3A2D4D);
        // The hovered cell wins; otherwise the last clicked key is shown, and the hint text only
        // appears before any click.
        SpellKey shown = hovered >= 0 ? keyAtCell(hovered) : lastPicked;
        if (shown != null) {
            drawIcon(g, iconTexture(shown), ItemStack.f_41583_, x + RIGHT_X + 3, y + GRID_Y + ROWS * CELL + 1);
            g.m_280614_(f_96547_, Component.m_237110_("gui.scrollkeepers_satchel.lv", shown.level()),
                    x + RIGHT_X + 23, y + GRID_Y + ROWS * CELL + 5, 0xFFD8CFE8, false);
            // The name wraps to RIGHT_W - 6 = 54 px, and only two lines are drawn, so longer names
            // are cut.
            List<FormattedCharSequence> lines = f_96547_.m_92923_(displayName(shown), RIGHT_W - 6);
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                g.m_280649_(f_96547_, lines.get(i), x + RIGHT_X + 3, y + GRID_Y + ROWS * CELL + 19 + i * 9, 0xFFFFFFFF, false);
            }
            // schoolOf is called twice here, once for the name and once for its colour.
            g.m_280614_(f_96547_, schoolOf(shown).name, x + RIGHT_X + 3, y + GRID_Y + ROWS * CELL + 37,
                    0xFF000000 | schoolOf(shown).color, false);
        } else {
            // Up to four wrapped lines of the hint fill the inspector.
            List<FormattedCharSequence> lines = f_96547_.m_92923_(
                    Component.m_237115_("gui.scrollkeepers_satchel.hover_hint"), RIGHT_W - 6);
            for (int i = 0; i < Math.min(4, lines.size()); i++) {
                g.m_280649_(f_96547_, lines.get(i), x + RIGHT_X + 3, y + GRID_Y + ROWS * CELL + 2 + i * 9, C_MUTED, false);
            }
        }

        // ----- Player inventory -----
        g.m_280614_(f_96547_, Component.m_237115_("gui.scrollkeepers_satchel.inventory"),
                x + 8, y + GRID_Y + ROWS * CELL + 10, C_LABEL, true);
        // Only frames are drawn here: three rows of nine starting at panel y 166, and one more row
        // at y 224.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                inset(g, x + 8 + col * 18, y + GRID_Y + ROWS * CELL + 22 + row * 18, 18, 18, C_SLOT, C_EDGE, C_SLOT_LIGHT);
            }
        }
        for (int col = 0; col < 9; col++) {
            inset(g, x + 8 + col * 18, y + GRID_Y + ROWS * CELL + 80, 18, 18, C_SLOT, C_EDGE, C_SLOT_LIGHT);
        }

        // Controls hint bottom-right (wrapped so the translation can grow).
        List<FormattedCharSequence> hint = f_96547_.m_92923_(FormattedText.m_130775_(Component.m_237115_("gui.scrollkeepers_satchel.shift_hint").getString()), 64);
        for (int i = 0; i < Math.min(hint.size(), 5); i++) {
            g.m_280649_(f_96547_, hint.get(i), x + RIGHT_X, y + GRID_Y + ROWS * CELL + 53 + i * 9, C_MUTED, false);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Labels are drawn in m_7286_.
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The contents are compared by reference, so any new object returned by the menu triggers
        // a rebuild before this frame draws.
        if (f_97732_.contents() != lastContents) {
            rebuildView();
        }
        // Drawn before super, so everything the superclass draws lands on top of the screen's
        // background.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Particles + flying icons: above the panel, below tooltips.
        long now = Util.m_137550_();
        g.m_280168_().m_85836_();
        // A z of 300 lifts particles and flies above the panel and slot contents while staying
        // under the tooltips, which are drawn after the pop.
        g.m_280168_().m_252880_(0, 0, 300);
        tickParticles(g, now);
        drawFlies(g, now);
        g.m_280168_().m_85849_();

        lastFrame = now;
        // The standard tooltip is drawn only when none of the custom tooltips applied.
        if (!customTooltip(g, mouseX, mouseY)) {
            m_280072_(g, mouseX, mouseY);
        }
    }

    private boolean customTooltip(GuiGraphics g, int mx, int my) {
        // Checks run in order: grid cell, school tab, then the buttons; the first hit draws its
        // tooltip and returns true.
        int cell = cellAt(mx, my);
        if (cell >= 0) {
            SpellKey key = keyAtCell(cell);
            int count = counts.getOrDefault(key, 0);
            School school = schoolOf(key);
            List<Component> lines = new ArrayList<>();
            // The spell name and school lines take the school colour; the stored line is green
            // only when the count is above zero.
            lines.add(displayName(key).m_6881_().m_130938_(s -> s.m_178520_(school.color)));
            lines.add(Component.m_237110_("gui.scrollkeepers_satchel.level", key.level()).m_130940_(ChatFormatting.GRAY));
            lines.add(Component.m_237110_("gui.scrollkeepers_satchel.school", school.name)
                    .m_130938_(s -> s.m_178520_(school.color)));
            lines.add(Component.m_237110_("gui.scrollkeepers_satchel.stored", count)
                    .m_130940_(count > 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY));
            // Orphans get two extra gold lines; the click hint is added only for keys that can be
            // taken.
            if (orphan(key)) {
                lines.add(Component.m_237115_("gui.scrollkeepers_satchel.orphan").m_130940_(ChatFormatting.GOLD));
                lines.add(Component.m_237115_("gui.scrollkeepers_satchel.orphan2").m_130940_(ChatFormatting.GOLD));
            }
            lines.add(Component.m_237113_(modName(key.spellId().m_135827_())).m_130940_(ChatFormatting.BLUE));
            if (count > 0) {
                lines.add(Component.m_237115_("gui.scrollkeepers_satchel.click_hint").m_130940_(ChatFormatting.DARK_GRAY));
            }
            g.m_280666_(f_96547_, lines, mx, my);
            return true;
        }
        // School names on tab hover.
        for (int slot = 0; slot < tabSlots(); slot++) {
            // Tab tooltips use the same slot and offset arithmetic as the click handler, so the
            // name shown matches the tab that a click would select.
            int index = tabOffset + slot;
            if (index < schools.size() && over(mx, my, tabX(slot), 0, TAB_W, 24)) {
                g.m_280557_(f_96547_, schools.get(index).name, mx, my);
                return true;
            }
        }
        if (depositButton.m_5953_(mx, my)) {
            g.m_280666_(f_96547_, List.of(Component.m_237115_("gui.scrollkeepers_satchel.deposit_all.tooltip"),
                    Component.m_237115_("gui.scrollkeepers_satchel.deposit_all.tooltip2").m_130940_(ChatFormatting.GRAY)), mx, my);
            return true;
        }
        if (filterButton.m_5953_(mx, my)) {
            g.m_280666_(f_96547_, List.of(Component.m_237115_("gui.scrollkeepers_satchel.filter.tooltip"),
                    Component.m_237115_("gui.scrollkeepers_satchel.filter." + f_97732_.filter().name().toLowerCase(Locale.ROOT) + ".tooltip")
                            .m_130940_(ChatFormatting.GRAY),
                    Component.m_237115_("gui.scrollkeepers_satchel.filter.tooltip2").m_130940_(ChatFormatting.DARK_GRAY)), mx, my);
            return true;
        }
        if (chestsButton.m_5953_(mx, my)) {
            g.m_280666_(f_96547_, List.of(Component.m_237115_("gui.scrollkeepers_satchel.chests.tooltip"),
                    Component.m_237115_("gui.scrollkeepers_satchel.chests.tooltip2").m_130940_(ChatFormatting.GRAY)), mx, my);
            return true;
        }
        if (autoButton.m_5953_(mx, my)) {
            g.m_280666_(f_96547_, List.of(Component.m_237115_("gui.scrollkeepers_satchel.auto_pickup.tooltip"),
                    Component.m_237115_("gui.scrollkeepers_satchel.auto_pickup.tooltip2").m_130940_(ChatFormatting.GRAY)), mx, my);
            return true;
        }
        return false;
    }

    /** Bevelled button; the auto-pickup one gets a gold outline, a sweeping glint and a green state when on. */
    private final class ArcaneButton extends AbstractWidget {
        /**
         * action runs on every click with no state of its own; auto marks the auto-pickup button,
         * whose label and outline are derived from f_97732_.autoPickup(), and dynamicLabel, when
         * set, is re-read at every draw.
         */
        private final Runnable action;
        private final boolean auto;
        private final Supplier<Component> dynamicLabel;

        ArcaneButton(int x, int y, int w, int h, Component label, Runnable action, boolean auto) {
            super(x, y, w, h, label);
            this.action = action;
            this.auto = auto;
            this.dynamicLabel = null;
        }

        ArcaneButton(int x, int y, int w, int h, Supplier<Component> label, Runnable action) {
            // The supplier is called once here to provide the initial message, and then again at
            // each draw.
            super(x, y, w, h, label.get());
            this.action = action;
            this.auto = false;
            this.dynamicLabel = label;
        }

        @Override
        public void m_5716_(double mx, double my) {
            action.run();
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Only the auto button can be "on", and it reads the menu state each frame, so it
            // follows the server's toggle without being rebuilt.
            boolean on = auto && f_97732_.autoPickup();
            boolean hover = m_274382_();
            int x = m_252754_(), y = m_252907_(), w = f_93618_, h = f_93619_;
            if (on) {
                g.m_280637_(x - 1, y - 1, w + 2, h + 2, C_GOLD);
            } else {
                g.m_280637_(x - 1, y - 1, w + 2, h + 2, 0x55B08A3E);
            }
            g.m_280509_(x, y, x + w, y + h, C_EDGE);
            g.m_280024_(x + 1, y + 1, x + w - 1, y + h - 1, hover ? 0xFF6A52A0 : 0xFF4B3A72, hover ? 0xFF4A3871 : 0xFF35284F);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, hover ? 0xFF9A82CC : 0xFF7A63A8);
            if (on && effects()) {
                // The glint moves from 12 px left of the button to its right edge every 2.4 s,
                // clipped to the inner box.
                int sx = x + (int) ((Util.m_137550_() % 2400) / 2400f * (w + 12)) - 12;
                g.m_280588_(x + 1, y + 1, x + w - 1, y + h - 1);
                g.m_280509_(sx, y + 1, sx + 6, y + h - 1, 0x55FFFFFF);
                g.m_280618_();
            }
            Component label = auto
                    ? Component.m_237115_("gui.scrollkeepers_satchel.auto_pickup").m_130946_(": ")
                            .m_7220_(Component.m_237115_(on ? "options.on" : "options.off")
                                    .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.RED))
                    : dynamicLabel != null ? dynamicLabel.get() : m_6035_();
            // Shrink-to-fit: long translated labels must never spill past the border.
            int textWidth = f_96547_.m_92852_(label);
            // With 2 px of padding per side, an 80 px label on a 60 px button has 56 px of room
            // and gets a scale of 0.7, vertically centred using 8 * 0.7 px of height.
            int room = w - 4;
            if (textWidth > room) {
                float scale = (float) room / textWidth;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(x + 2, y + (h - 8 * scale) / 2, 0);
                g.m_280168_().m_85841_(scale, scale, 1);
                g.m_280614_(f_96547_, label, 0, 0, hover ? 0xFFFFF3B0 : C_TEXT, true);
                g.m_280168_().m_85849_();
            } else {
                g.m_280614_(f_96547_, label, x + (w - textWidth) / 2, y + (h - 8) / 2,
                        hover ? 0xFFFFF3B0 : C_TEXT, true);
            }
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            // Narration uses only the default output based on the widget's message, so the label
            // built at draw time is not narrated.
            m_168802_(output);
        }
    }
}
