/*
 * Reads a storyboard JSON tree and turns it into an Experience: a graph of parts joined by
 * branches, plus the ordered screens shown in each part. Gson parses the stream into AbstractNode
 * subclasses chosen by each object's "type", and migrateFromStoryboardModel walks that tree
 * depth-first. During the walk, traversalStack holds the current part, and the walk fills partMap,
 * branchMap and jumpMap. The constructor then derives back-edges, adds a hidden jump for every
 * edge that no link covers, and folds away parts that hold only one jump. Finally it rewrites
 * every link target from a part id to a fresh branch id. All the work happens inside the
 * constructor, so getExperience only returns the stored result.
 */
package gr.zaltelin.di.madgik.fernweh.model;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.common.Point;
import gr.zaltelin.di.madgik.fernweh.model.common.Polygon;
import gr.zaltelin.di.madgik.fernweh.model.jump.ConditionalJump;
import gr.zaltelin.di.madgik.fernweh.model.jump.Jump;
import gr.zaltelin.di.madgik.fernweh.model.menu.InteractiveImageMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.Menu;
import gr.zaltelin.di.madgik.fernweh.model.menu.NfcMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.QrCodeMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.SimpleMenu;
import gr.zaltelin.di.madgik.fernweh.model.screen.DialogueScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveImageScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.NfcReaderScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuestionScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuizScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;
import gr.zaltelin.di.madgik.fernweh.model.screen.SimpleScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.VideoScreen;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

/**
 * Each instance serves one conversion: every non-static field below is working state that the
 * constructor and the recursive walk fill in, in that order.
 */
public final class Transformer {
    private static final String TAG = "Transformer";

    /**
     * Page template names, compared with PageData.template in Page.toScreen and
     * PageData.postProcess. Menu templates are a separate set, kept in
     * BranchingPointData.templateTypes.
     */
    private static final String TEMPLATE_SIMPLE = "simple";
    private static final String TEMPLATE_VIDEO = "video";
    private static final String TEMPLATE_QUIZ = "quiz";
    private static final String TEMPLATE_DIALOGUE = "conversation";
    private static final String TEMPLATE_NFC = "nfcReader";
    private static final String TEMPLATE_QUESTION = "question";
    private static final String TEMPLATE_INTERACTIVE_IMAGE = "map";
    private static final String TEMPLATE_INTERACTIVE_BOOK = "book";

    /**
     * The top entry is the id of the part that Pages append screens to and that Branch and GoOn
     * edges leave from. When a More or Choice finishes, it leaves its continuation part on top, so
     * the nodes after it land in that part.
     */
    private final Stack<String> traversalStack = new Stack<>();

    private final Experience experience;

    /* Part related fields */
    private final Map<String, Part> partMap = new HashMap<>();

    /**
     * For each source part id, the menu options made from its Branch and GoOn children. Each
     * option is a Link whose target is a part id until the final model step rewrites it to a
     * branch id.
     */
    private final Map<String, List<Link>> branchMap = new HashMap<>();
    /**
     * For each source part id, the Jump screens placed in that part. These include both
     * navigation-button jumps from GoOns and the hidden jumps the constructor adds for uncovered
     * edges.
     */
    private final Map<String, List<Link>> jumpMap = new HashMap<>();

    /**
     * sceneGuid is the id of the most recently visited Scene. It is stamped into every Part
     * created afterwards until another Scene replaces it. sceneMap maps that id to the scene
     * title, which later becomes the part's tag.
     */
    private final SequenceGenerator sceneGuidGenerator = new SequenceGenerator();
    private final Map<String, String> sceneMap = new HashMap<>();
    private String sceneGuid;

    /**
     * Kept like the scene fields: chapterGuid is the id of the latest Chapter, copied into each
     * new Part, and chapterMap maps it to the chapter title.
     */
    private final SequenceGenerator chapterGuidGenerator = new SequenceGenerator();
    private final Map<String, String> chapterMap = new HashMap<>();
    private String chapterGuid;

    /**
     * Ids for the hidden jumps the constructor adds. Navigation-button jumps take the GoOn node's
     * own id instead.
     */
    private final SequenceGenerator jumpGuidGenerator = new SequenceGenerator();

    /**
     * The first id handed out is "0", and the model below names "0" as its root part. So whichever
     * part the walk creates first becomes the entry point.
     */
    private final SequenceGenerator partGuidGenerator = new SequenceGenerator();

    private final SequenceGenerator branchGuidGenerator = new SequenceGenerator();


    /* Metadata related fields */
    private Experience.Production.Metadata metadata;


    /**
     * Returns decimal strings "0", "1", "2", ... in call order. Each instance counts on its own,
     * so ids are unique only within one generator and may repeat across generators.
     */
    private static class SequenceGenerator {
        private int next = 0;

        String next() {
            return Integer.toString(next++);
        }
    }

    /**
     * Builds a new LinkedHashMap whose iteration order follows the sorted keys, leaving the input
     * map unchanged; the anonymous subclass fills itself in its instance initializer. With the
     * numeric comparator used below, keys "10", "2", "9" come out as "2", "9", "10" instead of the
     * string order "10", "2", "9".
     */
    private static <K, V> Map<K, V> sortByKey(final Map<K, V> map, Comparator<K> comparator) {
        final List<K> keyList = new ArrayList<>(map.keySet());
        Collections.sort(keyList, comparator);

        return new LinkedHashMap<K, V>() {{
            for (K key : keyList) {
                put(key, map.get(key));
            }
        }};
    }

    /**
     * One node of the part graph: the screens in the order they were appended, the ids of
     * successor parts and the ids of predecessor parts. Both edge sets are insertion-ordered sets,
     * so adding the same edge twice keeps a single entry.
     */
    private static class Part {
        private final String sceneGuid;
        private final String chapterGuid;

        /**
         * Not final because More and Choice move a part's former successors to a new continuation
         * part by assigning the moved set here.
         */
        private Set<String> nextList;
        /**
         * Stays empty during the walk. The constructor fills it from every part's nextList once
         * the walk is complete.
         */
        private final Set<String> prevList;
        private final List<Screen> screenList;

        public Part(String sceneGuid, String chapterGuid) {
            this.sceneGuid = sceneGuid;
            this.chapterGuid = chapterGuid;

            this.nextList = new LinkedHashSet<>();
            this.prevList = new LinkedHashSet<>();
            this.screenList = new ArrayList<>();
        }

        /**
         * Used only for the per-part debug dump the constructor logs.
         */
        @Override
        public String toString() {
            return "\t nextList=" + nextList + "\n" +
                    "\t prevList=" + prevList + "\n" +
                    "\t screenList=" + screenList + "\n" +
                    "\t sceneGuid='" + sceneGuid + "'\n" +
                    "\t chapterGuid='" + chapterGuid + "'\n"
                    ;
        }
    }

    /**
     * Constructs a {@link Transformer} instance which loads, parses, and converts
     * a storyboard model descriptor into an {@link Experience}.
     *
     * @param inputStream the original input stream descriptor
     * @param directory   the directory used to resolve local asset paths
     */
    public Transformer(InputStream inputStream, String directory) {
        final InputStreamReader reader = new InputStreamReader(inputStream);
        final JsonReader jsonReader = new JsonReader(reader);
        // The root must be one node object. AbstractNodeTypeAdapter picks its concrete class from
        // "type", and nested node lists pass through the same adapter. The factory receives the
        // asset directory that the postProcess methods below get as baseUrl.
        final AbstractNode storyModel = new GsonBuilder()
                .registerTypeAdapterFactory(new Utils.PostProcessTypeAdapterFactory(directory))
                .registerTypeAdapter(AbstractNode.class, new AbstractNodeTypeAdapter())
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .create()
                .fromJson(jsonReader, AbstractNode.class);


        // Starts at the root with no enclosing menu, so nextPart and template are null. Afterwards
        // partMap holds every part with its screens and forward edges, and branchMap and jumpMap
        // hold the links, keyed by source part.
        migrateFromStoryboardModel(storyModel, null, null);


        // Derives back-edges: for each edge p → goTo, p is recorded in goTo's prevList. Every
        // target id has to be a key in partMap here, since the result of get is used directly.
        for (Map.Entry<String, Part> p : partMap.entrySet()) {
            for (String goTo : p.getValue().nextList) {
                partMap.get(goTo).prevList.add(p.getKey());
            }
        }


        // Gives every edge a link object. For each edge partId → nextId, it checks whether any
        // branch option or jump of partId already targets nextId. Edges that come only from the
        // part structure usually have none: a Branch part leading on to nextPart, or a More's menu
        // part leading to its continuation when no GoOn covers it.
        for (Map.Entry<String, Part> p : partMap.entrySet()) {
            String partId = p.getKey();

            for (String nextId : p.getValue().nextList) {
                boolean branch = false;
                if (branchMap.get(partId) != null) {
                    for (Link link : branchMap.get(partId)) {
                        if (link.getTarget().equals(nextId)) {
                            branch = true;
                        }
                    }
                }

                boolean jump = false;
                if (jumpMap.get(partId) != null) {
                    for (Link link : jumpMap.get(partId)) {
                        if (link.getTarget().equals(nextId)) {
                            jump = true;
                        }
                    }
                }

                // No link carries this edge, so a hidden jump (showTitle false) is appended as the
                // part's last screen. For example, part "3" whose only successor "1" has no link
                // gets a jump titled "Link to part 1", with the next free jump id.
                if (!branch && !jump) {
                    Jump jmp = new ConditionalJump.Builder()
                            .setId(jumpGuidGenerator.next())
                            .setTitle(String.format("Link to part %s", nextId))
                            .setTarget(nextId)
                            .setShowTitle(false)
                            .build();
                    p.getValue().screenList.add(jmp);

                    // Registering the jump lets the collapse passes and the final retargeting find
                    // and rewrite it like any other link.
                    if (!jumpMap.containsKey(partId)) {
                        jumpMap.put(partId, new ArrayList<Link>());
                    }
                    jumpMap.get(partId).add(jmp);

                    Log.d(TAG, String.format("Adding jump %s → %s", partId, nextId));
                }
            }
        }


        // Removes pass-through parts, meaning parts with exactly one successor whose only screen
        // is a Jump, and wires each of their predecessors straight to the successor. Example: A →
        // J → B with J holding only a jump. A's edge to J becomes A → B, B's prevList swaps J for
        // A, and any link of A aimed at J now aims at B. Passes repeat until one removes nothing.
        boolean repeat = false;
        int stageNumber = 0;
        do {
            List<String> removeList = new ArrayList<>();
            for (Map.Entry<String, Part> p : partMap.entrySet()) {
                String partId = p.getKey();
                Part part = p.getValue();

                if (part.nextList.size() == 1 && part.screenList.size() == 1 &&
                        part.screenList.get(0) instanceof Jump) {
                    String nextId = part.nextList.iterator().next();
                    Part next = partMap.get(nextId);

                    // Removes the doomed part from its successor's back-edges before the
                    // predecessors are added there in its place.
                    Iterator<String> iterator = next.prevList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(partId)) {
                            iterator.remove();
                            break;
                        }
                    }

                    // Removing partId and then adding nextId puts nextId at the end of prev's
                    // successor set. If prev already led to nextId, the set keeps just one entry,
                    // so prev loses one edge.
                    for (String prevId : part.prevList) {
                        Part prev = partMap.get(prevId);

                        iterator = prev.nextList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(partId)) {
                                iterator.remove();
                                prev.nextList.add(nextId);
                                break;
                            }
                        }

                        next.prevList.add(prevId);

                        // Menu options of the predecessor that pointed at the removed part now
                        // point past it, keeping options and edges in step.
                        if (branchMap.get(prevId) != null) {
                            for (Link link : branchMap.get(prevId)) {
                                if (link.getTarget().equals(partId)) {
                                    Log.d(TAG, String.format("Branch %s → %s → %s becomes %s → %s",
                                            prevId, partId, nextId, prevId, nextId));
                                    link.setTarget(nextId);
                                }
                            }
                        }

                        // Jumps are retargeted the same way, and their title is rebuilt to name
                        // the new target. The cast holds because jumpMap only ever receives Jump
                        // instances.
                        if (jumpMap.get(prevId) != null) {
                            for (Link link : jumpMap.get(prevId)) {
                                if (link.getTarget().equals(partId)) {
                                    Log.d(TAG, String.format("Jump %s → %s → %s becomes %s → %s",
                                            prevId, partId, nextId, prevId, nextId));
                                    link.setTarget(nextId);
                                    ((Jump) link).setTitle(String.format("Link to part %s", nextId));
                                }
                            }
                        }

                        Log.d(TAG, String.format("Marking part %s for removal", partId));
                    }

                    removeList.add(partId);
                }
            }

            // Removal waits until after the loop because deleting from partMap while iterating its
            // entry set would throw ConcurrentModificationException. The removed part's jump list
            // is dropped along with it.
            for (String r : removeList) {
                partMap.remove(r);
                jumpMap.remove(r);
            }

            Log.d(TAG, String.format("Pass %d - %d entries removed", ++stageNumber, removeList.size()));

            // One more pass runs only when this pass removed something.
            repeat = !removeList.isEmpty();
        } while (repeat);


        /* Transform the part graph into the experience model */

        final Experience.Model model =
                new Experience.Model.Builder()
                        .setRootPart("0")
                        .setPartMap(new LinkedHashMap<String, Experience.Model.Part>())
                        .build();
        // Builds one model part per remaining part, titled "Part <id>". Each successor edge
        // becomes a Branch keyed by a random UUID. Every link of this part that targets that
        // successor is rewritten to target the UUID, so screens end up naming edges rather than
        // parts.
        for (final Map.Entry<String, Part> p : partMap.entrySet()) {
            final String partId = p.getKey();
            final Part part = p.getValue();

            final Map<String, Experience.Model.Part.Branch> branches = new HashMap<>();

            for (String nextId : part.nextList) {
                // A random UUID, so branch ids differ on every conversion of the same input.
                String branchId = UUID.randomUUID().toString();

                branches.put(branchId,
                        new Experience.Model.Part.Branch.Builder()
                                .setId(branchId)
                                .setTarget(nextId)
                                .setText(String.format("Link to Part %s", nextId))
                                .setTags(Collections.<String>emptySet())
                                .setIfTags(Collections.<String>emptySet())
                                .setIfNotTags(Collections.<String>emptySet())
                                .setShowOnce(false)
                                .build());

                // Gathers both the branch options and the jumps of this part. Several links may
                // share one edge, for example two options leading to the same part, and all of
                // them receive the same branch id. A rewritten UUID target contains hyphens, so it
                // can never match a later decimal part id.
                boolean found = false;
                for (Link link : new ArrayList<Link>() {{
                    if (branchMap.get(partId) != null) {
                        addAll(branchMap.get(partId));
                    }
                    if (jumpMap.get(partId) != null) {
                        addAll(jumpMap.get(partId));
                    }
                }}) {
                    if (link.getTarget().equals(nextId)) {
                        link.setTarget(branchId);
                        found = true;
                    }
                }

                // An edge with no link to carry it cannot be reached from any screen, so
                // conversion stops instead of producing a silent dead edge.
                if (!found) {
                    throw new IllegalStateException(String.format("link %s → %s not implemented",
                            partId, nextId));
                }
            }

            model.getPartMap().put(p.getKey(),
                    new Experience.Model.Part.Builder()
                            .setId(partId)
                            .setTitle(String.format("Part %s", partId))
                            .setTagList(new ArrayList<String>() {{
                                // The tag list holds the title of the scene the part was created
                                // in. It is empty for parts created before any Scene node.
                                if (p.getValue().sceneGuid != null &&
                                        sceneMap.get(p.getValue().sceneGuid) != null) {
                                    add(sceneMap.get(p.getValue().sceneGuid));
                                }
                            }})
                            .setOutEdges(branches)
                            .build());
        }


        // Debug dump in numeric id order. The comparator parses ids as ints, which holds because
        // every part id comes from partGuidGenerator.
        for (Map.Entry<String, Part> p : this.<String, Part>sortByKey(partMap, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.parseInt(o1) - Integer.parseInt(o2);
            }
        }).entrySet()) {
            Log.d(TAG, "\nPart " + p.getKey());
            Log.d(TAG, "\n" + p.getValue().toString());
        }


        // The production maps each part id to its screenList. These are the same list objects as
        // above, so they already hold the retargeted links. The anonymous HashMap subclass reaches
        // partMap through Transformer.this.
        experience = new Experience.Builder()
                .setModel(model)
                .setProduction(new Experience.Production(
                        new HashMap<String, List<? extends Screen>>() {{
                            for (Map.Entry<String, Part> p : Transformer.this.partMap.entrySet()) {
                                this.put(p.getKey(), p.getValue().screenList);
                            }
                        }},
                        metadata
                ))
                .build();
    }

    /**
     * Returns the result built once in the constructor; nothing is recomputed here.
     */
    public Experience getExperience() {
        return experience;
    }

    /**
     * Called recursively to parse our model tree.
     *
     * @param node     the node to migrate
     * @param nextPart the part that the options of the enclosing menu lead to
     * @param template the template of the enclosing menu
     * @return the menu option for branch nodes, otherwise null
     */
    private Menu.AbstractMenuOption migrateFromStoryboardModel(AbstractNode node, String nextPart, String template) {
        // A Page that arrives with no current part (the story's first content) opens a new part
        // and makes it current. Otherwise its screen is appended to the current part.
        if (node instanceof Page) {
            String partId;
            if (traversalStack.isEmpty()) {
                partId = partGuidGenerator.next();
                traversalStack.push(partId);
                partMap.put(partId, new Part(sceneGuid, chapterGuid));
            } else {
                partId = traversalStack.peek();
            }

            partMap.get(partId).screenList.add(node.toScreen());
        } else if (node instanceof BranchingPoint) {
            // The menu screen is built once, and each Branch or GoOn child adds one option to it.
            // menuDataTemplate is passed down so each option's type matches the menu type.
            final Menu menu = (Menu) node.toScreen();
            final String menuDataTemplate = ((BranchingPoint) node).data.template;
            // A More gets a separate menu part. Its Branch children lead back to that menu part,
            // so after each branch the reader returns to the menu, and only a GoOn or a hidden
            // jump leads on to the continuation. At the root, with an empty stack, the menu part
            // is "0" and the continuation is "1".
            if (node instanceof More) {
                // Popped rather than peeked: the current part is not resumed after the More,
                // because later nodes continue in the continuation part pushed at the end.
                String currPartId = traversalStack.isEmpty() ? null : traversalStack.pop();
                String menuPartId = partGuidGenerator.next();
                String nextPartId = partGuidGenerator.next();

                Set<String> successors = new LinkedHashSet<>();

                // If not in the root node
                if (currPartId != null) {
                    // The current part now ends by moving to the menu part, and whatever it led to
                    // before is handed to the continuation. That way the original exit is taken
                    // only after leaving the menu.
                    Part currPart = partMap.get(currPartId);
                    successors.addAll(currPart.nextList);
                    currPart.nextList.clear();
                    currPart.nextList.add(menuPartId);
                }

                // The continuation starts with no screens. Nodes after the More fill it once it
                // becomes current.
                Part continuationPart = new Part(sceneGuid, chapterGuid);
                continuationPart.nextList = successors;
                partMap.put(nextPartId, continuationPart);

                // Making the menu part current means Branch and GoOn children attach their edges
                // and options to it.
                traversalStack.push(menuPartId);

                // The menu is the menu part's first screen, and its edge to the continuation is
                // what GoOn options and navigation jumps travel along.
                Part menuPart = new Part(sceneGuid, chapterGuid);
                menuPart.nextList.add(nextPartId);
                menuPart.screenList.add(menu);
                partMap.put(menuPartId, menuPart);

                for (AbstractNode childNode : ((AbstractParentNode) node).nodes) {
                    // A GoOn with a navigation button becomes a Jump screen after the menu,
                    // targeting the continuation and reusing the GoOn's own id. Any other GoOn
                    // becomes a regular menu option.
                    if (childNode instanceof GoOn) {
                        GoOn goOn = (GoOn) childNode;
                        if (goOn.data.useNavigationButton) {
                            Jump jmp = new ConditionalJump.Builder()
                                    .setId(goOn.guid)
                                    .setTitle(goOn.data.title)
                                    .setTarget(nextPartId)
                                    .setShowTitle(false)
                                    .build();
                            menuPart.screenList.add(jmp);

                            if (!jumpMap.containsKey(menuPartId)) {
                                jumpMap.put(menuPartId, new ArrayList<Link>());
                            }
                            jumpMap.get(menuPartId).add(jmp);
                        } else {
                            menu.addMenuOption(migrateFromStoryboardModel(goOn, nextPartId, menuDataTemplate));
                        }
                    } else if (childNode instanceof Branch) {
                        menu.addMenuOption(
                                migrateFromStoryboardModel(childNode, menuPartId, menuDataTemplate));
                    } else {
                        // Other child kinds are logged and skipped, and they add no option.
                        Log.e(TAG, "childNode is neither an instance of GoOn nor Branch");
                    }
                }

                // Swaps the menu part for the continuation as the current part.
                traversalStack.pop();
                traversalStack.push(nextPartId);
            } else {
                // A Choice appends its menu to the current part instead of creating a separate
                // menu part, and every option leads through its branch part to the continuation.
                // Not at the root: if the current part is "4" and the next free id is "5", part
                // "4" gains the menu and hands its old successors to "5".
                String currPartId = traversalStack.isEmpty() ? null : traversalStack.peek();
                // At the root the menu gets its own part, whose id is taken first, as for a More,
                // so that it is the root part "0".
                String menuPartId = currPartId == null ? partGuidGenerator.next() : null;
                String nextPartId = partGuidGenerator.next();

                // If not in the root node
                if (currPartId != null) {
                    Part currPart = partMap.get(currPartId);

                    // Copies the successors before clearing them. The Branch children converted
                    // below then add their branch parts as the current part's new successors.
                    Set<String> successors = new LinkedHashSet<>(currPart.nextList);
                    currPart.nextList.clear();
                    currPart.screenList.add(menu);

                    Part continuationPart = new Part(sceneGuid, chapterGuid);
                    continuationPart.nextList = successors;
                    partMap.put(nextPartId, continuationPart);
                } else {
                    // At the root, the menu part becomes current so that its children attach to
                    // it. Its continuation starts with no successors.
                    traversalStack.push(menuPartId);

                    Part menuPart = new Part(sceneGuid, chapterGuid);
                    menuPart.screenList.add(menu);
                    partMap.put(menuPartId, menuPart);

                    Part continuationPart = new Part(sceneGuid, chapterGuid);
                    partMap.put(nextPartId, continuationPart);
                }

                // Every child is converted with the continuation as its exit.
                for (AbstractNode childNode : ((AbstractParentNode) node).nodes) {
                    menu.addMenuOption(migrateFromStoryboardModel(childNode, nextPartId, menuDataTemplate));
                }

                // Removes the current part (or the root menu part) and makes the continuation
                // current for the nodes that follow.
                traversalStack.pop();
                traversalStack.push(nextPartId);
            }
        } else if (node instanceof Branch) {
            // Each Branch gets its own part, wired current part → branch part → nextPart, where
            // nextPart is the menu part for a More and the continuation for a Choice. Its children
            // are converted with that part current and with no enclosing menu, so a nested More or
            // Choice sets its own exit and template.
            String branchPartId = partGuidGenerator.next();
            String currentPartId = traversalStack.peek();

            Part branchPart = new Part(sceneGuid, chapterGuid);
            branchPart.nextList.add(nextPart);
            partMap.put(branchPartId, branchPart);

            partMap.get(currentPartId).nextList.add(branchPartId);

            // With the branch part on top, child Pages append to it. A nested More or Choice
            // replaces it on top with its continuation, and that continuation is what the pop
            // below removes.
            traversalStack.push(branchPartId);

            for (AbstractNode childNode : ((AbstractParentNode) node).nodes) {
                migrateFromStoryboardModel(childNode, null, null);
            }

            traversalStack.pop();

            // Branch.toBranch takes the template first and the target second, the reverse of
            // GoOn's order. The option targets the branch part, not nextPart.
            Menu.AbstractMenuOption opt = node.toBranch(template, branchPartId);

            // Recorded under the part that shows the option, so the constructor can match it to
            // that part's edge.
            if (!branchMap.containsKey(currentPartId)) {
                branchMap.put(currentPartId, new ArrayList<Link>());
            }
            branchMap.get(currentPartId).add(opt);

            return opt;
        } else if (node instanceof GoOn) {
            // A GoOn adds no part. Its option points straight at the menu's continuation or next
            // part, so the menu's part gets that edge: a More has it already, a Choice not.
            Menu.AbstractMenuOption opt = node.toBranch(nextPart, template);

            // The current part is the menu part for a More and the menu-bearing part for a Choice.
            String currentPartId = traversalStack.peek();
            partMap.get(currentPartId).nextList.add(nextPart);

            if (!branchMap.containsKey(currentPartId)) {
                branchMap.put(currentPartId, new ArrayList<Link>());
            }
            branchMap.get(currentPartId).add(opt);

            return opt;
        } else if (node instanceof AbstractParentNode) {
            // Scene and Chapter only change the ids stamped into parts created afterwards, and
            // Story builds the production metadata. This arm has to stay after the BranchingPoint
            // and Branch checks, because those classes are also AbstractParentNode.
            if (node instanceof Scene) {
                Scene scene = (Scene) node;
                // The field is assigned inside the put, so the first Scene gets id "0" and its
                // title is stored under "0".
                sceneMap.put(sceneGuid = sceneGuidGenerator.next(), scene.data.title);
            }

            if (node instanceof Chapter) {
                Chapter chapter = (Chapter) node;
                chapterMap.put(chapterGuid = chapterGuidGenerator.next(), chapter.data.title);
            }

            if (node instanceof Story) {
                Story story = (Story) node;
                Story.StoryData data = story.data;
                // Uses Story's own guid (read from "uuid"), not the "id" one inherited from
                // AbstractNode.
                metadata = new Experience.Production.Metadata.Builder()
                        .setGenre(data.genre)
                        .setTheme(data.theme)
                        .setDuration(data.duration)
                        .setCredits(data.credits)
                        .setShortDescription(data.shortDescription)
                        .setLongDescription(data.longDescription)
                        .setGuid(story.guid)
                        .setBaseUrl(story.baseUrl)
                        .setRequiresTicketScan(data.requiresTicketScan)
                        .build();
            }

            // Children inherit the enclosing menu's exit and template unchanged.
            for (AbstractNode childNode : ((AbstractParentNode) node).nodes) {
                migrateFromStoryboardModel(childNode, nextPart, template);
            }
        } else {
            // Every node class declared here matches an arm above, so a null node (which fails
            // every instanceof) ends up here.
            throw new IllegalStateException("Model in bad state.");
        }

        // Only Branch and GoOn return an option. Every other node yields null, which the top-level
        // call ignores.
        return null;
    }

    /**
     * A "factory" that lets Gson instantiate concrete classes implementing {@link AbstractNode}.
     */
    private static class AbstractNodeTypeAdapter implements JsonDeserializer<AbstractNode> {
        /**
         * Reads "type" as a string and hands the whole object to Gson's reflective deserialization
         * for the matching class. The element must be a JSON object, or the cast fails, and it
         * must carry both "type" and "data".
         */
        @Override
        public AbstractNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = (JsonObject) json;
            final JsonElement type = jsonObject.get("type");
            final JsonElement data = jsonObject.get("data");
            if (type == null || data == null) {
                throw new IllegalArgumentException("Either \"type\" and/or \"data\" field is null." +
                        " (type=" + type + ", data=" + data + ")");
            }

            switch (type.getAsString()) {
                // Each case uses the class's private static type constant, so the JSON value has
                // to match it exactly, case included.
                case Story.type:
                    return context.deserialize(json, Story.class);
                case Presentation.type:
                    return context.deserialize(json, Presentation.class);
                case Scene.type:
                    return context.deserialize(json, Scene.class);
                case Chapter.type:
                    return context.deserialize(json, Chapter.class);
                case Storyline.type:
                    return context.deserialize(json, Storyline.class);
                case Page.type:
                    return context.deserialize(json, Page.class);
                case More.type:
                    return context.deserialize(json, More.class);
                case Choice.type:
                    return context.deserialize(json, Choice.class);
                case Branch.type:
                    return context.deserialize(json, Branch.class);
                case GoOn.type:
                    return context.deserialize(json, GoOn.class);
                // Unknown node types are rejected instead of being skipped.
                default:
                    throw new UnsupportedOperationException(String.format("Unsupported node type: \"%s\".", type.getAsString()));
            }
        }
    }

    /**
     * Base of every node. guid comes from the JSON "id". Subclasses override toScreen or toBranch
     * as they apply, and the base versions throw.
     */
    private static abstract class AbstractNode {
        @SerializedName("id")
        protected String guid;

        protected String type;

        /**
         * Default method; throws unless overridden by a subclass.
         *
         * @return the menu option built by the subclass
         */
        Menu.AbstractMenuOption toBranch(String nextPartGuid, String template) {
            throw new UnsupportedOperationException("Subclass doesn't override this method");
        }
        
        /**
         * Overridden only by Page and BranchingPoint; the walk calls it only for those two.
         */
        Screen toScreen() {
            throw new UnsupportedOperationException("Subclass doesn't override this method");
        }
    }

    /**
     * Child nodes in document order; the walk converts them in that order.
     */
    private static abstract class AbstractParentNode extends AbstractNode {
        protected List<AbstractNode> nodes;
    }

    /**
     * Fields common to every node's "data". postProcess replaces a null title or comments with ""
     * and a null showTitle with false, and resolves the image's local path against baseUrl.
     */
    private static abstract class AbstractData implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
        protected String title;
        protected Boolean showTitle;
        protected String comments;
        protected Asset.Image image;

        @Override
        public void postProcess(String baseUrl) {
            title = title != null ? title : "";
            showTitle = showTitle != null ? showTitle : false;
            comments = comments != null ? comments : "";

            if (image != null) {
                Utils.setLocalPath(baseUrl, image);
            }
        }
    }

    /**
     * The guid here is read from "uuid" and hides the inherited "id" guid. Production metadata
     * takes this one.
     */
    private static class Story extends AbstractParentNode {
        private static final String type = "Story";

        @SerializedName("uuid")
        private String guid;

        private StoryData data;
        @SerializedName("presentations")
        private List<PresentationComponent> presentationList;
        private String baseUrl;

        private static class StoryData extends AbstractData {
            private String genre;
            private String theme;
            private String duration;
            private String credits;
            @SerializedName("short_description")
            private String shortDescription;
            @SerializedName("long_description")
            private String longDescription;
            @SerializedName("ticket_scan_required")
            private Boolean requiresTicketScan;

            /**
             * Runs the common defaults first, then replaces each null story field with "" and a
             * null ticket-scan flag with false.
             */
            @Override
            public void postProcess(String baseUrl) {
                super.postProcess(baseUrl);

                genre = genre == null ? "" : genre;
                theme = theme == null ? "" : theme;
                duration = duration == null ? "" : duration;
                credits = credits == null ? "" : credits;
                requiresTicketScan = requiresTicketScan != null ? requiresTicketScan : false;
                longDescription = longDescription == null ? "" : longDescription;
                shortDescription = shortDescription != null ? shortDescription : "";
            }
        }
    }

    private static class PresentationComponent implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
        private String title;
        @SerializedName("id")
        private String guid;
        @SerializedName("default")
        private Boolean isDefault;
        private Boolean showTitle;

        /**
         * A missing id is an error. The flags default to false and the title to "".
         */
        @Override
        public void postProcess(String baseUrl) {
            isDefault = isDefault != null ? isDefault : false;

            if (guid == null) {
                throw new IllegalArgumentException("Presentation component guid is null.");
            }

            showTitle = showTitle != null ? showTitle : false;
            title = title == null ? "" : title;
        }
    }

    /**
     * Only its title is used: each part created under it is tagged with that title.
     */
    private static class Scene extends AbstractParentNode {
        private static final String type = "Scene";

        private SceneData data;

        private static class SceneData extends AbstractData {
        }
    }

    /**
     * Only its title is recorded, keyed by chapterGuid.
     */
    private static class Chapter extends AbstractParentNode {
        private static final String type = "Chapter";

        private ChapterData data;

        private static class ChapterData extends AbstractData {
        }
    }

    /**
     * The walk passes straight through its children.
     */
    private static class Storyline extends AbstractParentNode {
        private static final String type = "Storyline";

        private StorylineData data;

        private static class StorylineData extends AbstractData {
            private Boolean autoGenerated;

            @SerializedName("default")
            private Boolean isDefault;

            @Override
            public void postProcess(String baseUrl) {
                super.postProcess(baseUrl);

                autoGenerated = autoGenerated != null ? autoGenerated : false;
                isDefault = isDefault != null ? isDefault : false;
            }
        }
    }

    private static class Presentation extends AbstractParentNode {
        private static final String type = "Presentation";

        private PresentationData data;

        private static class PresentationData extends AbstractData {
            @SerializedName("presentation")
            private String guid;

            private Boolean autoGenerated;

            @SerializedName("default")
            private Boolean isDefault;

            /**
             * The "presentation" id is required, and the flags default to false.
             */
            @Override
            public void postProcess(String baseUrl) {
                super.postProcess(baseUrl);

                autoGenerated = autoGenerated != null ? autoGenerated : false;

                if (guid == null) {
                    throw new IllegalArgumentException("Presentation guid is null.");
                }

                isDefault = isDefault != null ? isDefault : false;
            }
        }
    }

    /**
     * Shared by More and Choice, which differ only in how the walk wires their parts.
     * data.template picks both the menu type and the option type of its children.
     */
    private static abstract class BranchingPoint extends AbstractParentNode implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
        private BranchingPointData data;
        private Boolean autoProceed;

        private static class BranchingPointData extends AbstractData {
            /**
             * The menu templates accepted by postProcess. "gps" passes this check, but both
             * toScreen and the option builders then throw for it.
             */
            private static final Set<String> templateTypes =
                    new HashSet<>(Arrays.asList("list", "tiles", "map", "gps", "qrcode", "nfc"));

            private String prompt;
            private String template;
            private Asset.Audio audio;

            @Override
            public void postProcess(String baseUrl) {
                // Runs the common defaults, then sets prompt to "" if absent and rejects a missing
                // or unlisted template.
                super.postProcess(baseUrl);

                prompt = prompt == null ? "" : prompt;

                if (template == null) {
                    throw new IllegalArgumentException("Template type is null.");
                }
                if (!templateTypes.contains(template)) {
                    throw new IllegalArgumentException("Illegal template type " + template + ".");
                }

                if (audio != null) {
                    Utils.setLocalPath(baseUrl, audio);
                }
            }
        }

        /**
         * Checks that each option child carries the field its menu needs: an NFC id, coordinates,
         * a QR code or points. A GoOn with a navigation button is exempt because it becomes a
         * jump, not an option. "list" and "tiles" need nothing. autoProceed defaults to true.
         */
        @Override
        public void postProcess(String baseUrl) {
            switch (data.template) {
                case "nfc":
                    for (AbstractNode n : nodes) {
                        if (n instanceof Branch) {
                            Branch branch = (Branch) n;
                            if (branch.data.nfcGuid == null) {
                                throw new IllegalArgumentException(
                                        "nfcGuid is null. (node.id = " + branch.guid + ")");
                            }
                        } else if (n instanceof GoOn) {
                            GoOn goOn = (GoOn) n;
                            if (!goOn.data.useNavigationButton && goOn.data.nfcGuid == null) {
                                throw new IllegalArgumentException(
                                        "nfcGuid is null. (node.id = " + goOn.guid + ")");
                            }
                        }
                    }
                    break;
                case "gps":
                    for (AbstractNode n : nodes) {
                        if (n instanceof Branch) {
                            if (((Branch) n).data.latLngList == null) {
                                throw new IllegalArgumentException("latLngList is null.");
                            }
                        } else if (n instanceof GoOn) {
                            GoOn goOn = (GoOn) n;
                            if (!goOn.data.useNavigationButton && goOn.data.latLngList == null) {
                                throw new IllegalArgumentException("latLngList is null.");
                            }
                        }
                    }
                    break;
                case "qrcode":
                    for (AbstractNode n : nodes) {
                        if (n instanceof Branch) {
                            if (((Branch) n).data.qrCodeGuid == null) {
                                throw new IllegalArgumentException("qrCodeGuid is null.");
                            }
                        } else if (n instanceof GoOn) {
                            GoOn goOn = (GoOn) n;
                            if (!goOn.data.useNavigationButton && goOn.data.qrCodeGuid == null) {
                                throw new IllegalArgumentException("qrCodeGuid is null.");
                            }
                        }
                    }
                    break;
                // "map" is the last case, so it needs no break.
                case "map":
                    for (AbstractNode n : nodes) {
                        if (n instanceof Branch) {
                            if (((Branch) n).data.pointList == null) {
                                throw new IllegalArgumentException("pointList is null.");
                            }
                        } else if (n instanceof GoOn) {
                            GoOn goOn = (GoOn) n;
                            if (!goOn.data.useNavigationButton && goOn.data.pointList == null) {
                                throw new IllegalArgumentException("pointList is null.");
                            }
                        }
                    }
            }

            autoProceed = autoProceed != null ? autoProceed : true;
        }

        @Override
        Screen toScreen() {
            // The builder is chosen by template, and the id, title, showTitle and prompt shared by
            // all menu kinds are set at the end.
            final Menu.Builder<?> builder;

            if ("list".equals(data.template) || "tiles".equals(data.template)) {
                builder = new SimpleMenu.Builder()
                        .setLayout(data.template.equals("list") ? "list" : "tiles")
                        .setImage(data.image)
                        .setAudio(data.audio)
                        .setMenuOptions(new ArrayList<SimpleMenu.MenuOption>());
            } else if ("map".equals(data.template)) {
                builder = new InteractiveImageMenu.Builder()
                        .setImage(data.image)
                        .setAudio(data.audio)
                        .setMenuOptions(new ArrayList<InteractiveImageMenu.MenuOption>());
            } else if ("qrcode".equals(data.template)) {
                builder = new QrCodeMenu.Builder()
                        .setImage(data.image)
                        .setAudio(data.audio)
                        .setMenuOptions(new ArrayList<QrCodeMenu.MenuOption>());
            } else if ("nfc".equals(data.template)) {
                // An NFC menu gets no hint or rescan prompt from this data.
                builder = new NfcMenu.Builder()
                        .setImage(data.image)
                        .setAudio(data.audio)
                        .setHint(null)
                        .setRescanPrompt(null)
                        .setMenuOptions(new ArrayList<NfcMenu.MenuOption>());
            } else if ("gps".equals(data.template)) {
                // "gps" is accepted by validation but has no menu type to build.
                throw new UnsupportedOperationException("Unsupported template " + data.template + ".");
            } else {
                throw new IllegalArgumentException("Illegal template type " + data.template + ".");
            }

            return builder.setId(guid)
                    .setTitle(data.title)
                    .setShowTitle(data.showTitle)
                    .setPrompt(data.prompt)
                    .build();
        }
    }

    /**
     * The walk gives a More its own menu part and routes its branches back to it.
     */
    private static class More extends BranchingPoint {
        private static final String type = "More";
    }

    /**
     * The walk places a Choice's menu in the current part and routes its branches on to a
     * continuation part.
     */
    private static class Choice extends BranchingPoint {
        private static final String type = "Choice";
    }
    
    private static class Branch extends AbstractParentNode {
        private static final String type = "Branch";

        private BranchData data;

        /**
         * Builds the option type that matches the menu built in BranchingPoint.toScreen for the
         * same template. The option targets the branch part, its id is left null and its text is
         * the branch title.
         */
        @Override
        Menu.AbstractMenuOption toBranch(String template, String nextPartId) {
            final Menu.AbstractMenuOption.Builder builder;

            switch (template) {
                case "list":
                case "tiles":
                    builder = new SimpleMenu.MenuOption.Builder()
                            .setImage(data.image);
                    break;
                case "map":
                    builder = new InteractiveImageMenu.MenuOption.Builder()
                            .setPolygon(new Polygon(data.pointList));
                    break;
                case "qrcode":
                    builder = new QrCodeMenu.MenuOption.Builder()
                            .setGuid(data.qrCodeGuid);
                    break;
                case "nfc":
                    builder = new NfcMenu.MenuOption.Builder()
                            .setGuid(data.nfcGuid);
                    break;
                case "gps":
                    throw new UnsupportedOperationException("Unsupported template " + template + ".");
                default:
                    throw new IllegalArgumentException("Illegal template type " + template + ".");
            }

            return builder.setTarget(nextPartId)
                    .setId(null)
                    .setText(data.title)
                    .build();
        }
    }

    /**
     * Each field serves one menu template: nfcGuid for "nfc", qrCodeGuid for "qrcode", latLngList
     * for "gps" and pointList for "map".
     */
    private static class BranchData extends AbstractData {
        @SerializedName("nfc_id")
        protected String nfcGuid;
        @SerializedName("qrcode")
        protected String qrCodeGuid;
        @SerializedName("coords")
        protected List<LatLng> latLngList;
        @SerializedName("points")
        protected List<Point> pointList;

        private static class LatLng {
            double lat;
            double lng;
        }
    }

    /**
     * A GoOn has no children. It either becomes a menu option leading straight to the next part
     * or, with a navigation button, a Jump screen.
     */
    private static class GoOn extends AbstractNode {
        private static final String type = "GoOn";

        private GoOnData data;

        /**
         * Overrides default implementation to return a Menu.AbstractMenuOption instance.
         *
         * @return a Menu.AbstractMenuOption instance.
         */
        @Override
        Menu.AbstractMenuOption toBranch(String nextPartId, String template) {
            final Menu.AbstractMenuOption.Builder builder;

            switch (template) {
                case "list":
                case "tiles":
                    builder = new SimpleMenu.MenuOption.Builder()
                            .setImage(data.image);
                    break;
                case "map":
                    // Without points, a "map" option falls back to a square polygon with corners
                    // (10,10), (10,100), (100,100) and (100,10).
                    final List<Point> pointList = data.pointList != null ? data.pointList : new ArrayList<Point>() {{
                        add(new Point(10, 10));
                        add(new Point(10, 100));
                        add(new Point(100, 100));
                        add(new Point(100, 10));
                    }};
                    builder = new InteractiveImageMenu.MenuOption.Builder()
                            .setPolygon(new Polygon(pointList));
                    break;
                case "qrcode":
                    builder = new QrCodeMenu.MenuOption.Builder()
                            .setGuid(data.qrCodeGuid);
                    break;
                case "nfc":
                    builder = new NfcMenu.MenuOption.Builder()
                            .setGuid(data.nfcGuid);
                    break;
                case "gps":
                    throw new UnsupportedOperationException("Unsupported template " + template + ".");
                default:
                    throw new IllegalArgumentException("Illegal template type " + template + ".");
            }

            // The target is the part passed in by the walk: a More's continuation or a Choice's
            // next part.
            return builder.setTarget(nextPartId)
                    .setId(null)
                    .setText(data.title)
                    .build();
        }

        @Override
        public String toString() {
            return "GoOn{" +
                    "type='" + type + '\'' +
                    ", guid='" + guid + '\'' +
                    ", data=" + data +
                    '}';
        }

        /**
         * Adds the navigation-button flag, which defaults to false. When it is true, the walk
         * turns the GoOn into a Jump screen instead of a menu option.
         */
        private static class GoOnData extends BranchData {

            @SerializedName("useNavButton")
            private Boolean useNavigationButton;

            @Override
            public void postProcess(String baseUrl) {
                super.postProcess(baseUrl);
                useNavigationButton = useNavigationButton != null ? useNavigationButton : false;
            }

            @Override
            public String toString() {
                return "GoOnData{" +
                        "title='" + title + '\'' +
                        ", showTitle=" + showTitle +
                        ", comments='" + comments + '\'' +
                        ", image=" + image +
                        ", qrCodeGuid='" + qrCodeGuid + '\'' +
                        ", latLngList=" + latLngList +
                        ", pointList=" + pointList +
                        ", nfcGuid='" + nfcGuid + '\'' +
                        ", useNavigationButton=" + useNavigationButton +
                        '}';
            }
        }
    }

    /**
     * A single screen. autoProceed defaults to true, and toScreen chooses the screen type from
     * data.template.
     */
    private static class Page extends AbstractNode implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
        private static final String type = "Page";

        private PageData data;

        private Boolean autoProceed;

        @Override
        public void postProcess(String baseUrl) {
            autoProceed = autoProceed != null ? autoProceed : true;
        }

        @Override
        Screen toScreen() {
            final Screen.Builder builder;

            // Each branch fills only the fields its screen type uses. The id, title and showTitle
            // common to all are set at the end.
            if (TEMPLATE_SIMPLE.equals(data.template)) {
                builder = new SimpleScreen.Builder()
                        .setDominantElement(data.dominantElement)
                        .setText(data.text)
                        .setAudio(data.audio)
                        .setImage(data.image)
                        .setAutoProceed(autoProceed);
            } else if (TEMPLATE_VIDEO.equals(data.template)) {
                builder = new VideoScreen.Builder()
                        .setVideo(data.video)
                        .setAutoProceed(autoProceed);
            } else if (TEMPLATE_QUIZ.equals(data.template)) {
                // Quiz answers are mapped one to one. A missing answer list stays null instead of
                // becoming empty.
                final List<QuizScreen.Answer> answerList = data.answerList != null ? new ArrayList<QuizScreen.Answer>() {{
                    for (PageData.Answer answer : data.answerList) {
                        add(new QuizScreen.Answer.Builder()
                                .setText(answer.text)
                                .setMessage(answer.message)
                                .setImage(answer.image)
                                .setAudio(answer.audio)
                                .setIsCorrect(answer.isCorrect)
                                .build());
                    }
                }} : null;

                builder = new QuizScreen.Builder()
                        .setPrompt(data.prompt)
                        .setImage(data.image)
                        .setAnswerList(answerList);
            } else if (TEMPLATE_QUESTION.equals(data.template)) {
                // A question screen uses only each answer's message, which is read from the JSON
                // "text".
                final List<QuestionScreen.Answer> answerList = data.answerList != null ? new ArrayList<QuestionScreen.Answer>() {{
                    for (PageData.Answer answer : data.answerList) {
                        add(new QuestionScreen.Answer(answer.message));
                    }
                }} : null;

                builder = new QuestionScreen.Builder()
                        .setPrompt(data.questionText)
                        .setImage(data.image)
                        .setAnswerList(answerList)
                        .setHasFreeTextOption(data.hasFreeTextOption)
                        .setQuestionGuid(data.questionGuid);
            } else if (TEMPLATE_NFC.equals(data.template)) {
                builder = new NfcReaderScreen.Builder()
                        .setPrompt(data.prompt)
                        .setHint(data.hint)
                        .setRescanPrompt(data.rescanPrompt)
                        .setNfcGuid(data.nfcGuid);
            } else if (TEMPLATE_INTERACTIVE_BOOK.equals(data.template)) {
                final InteractiveBookScreen.BookCover cover = data.bookCover != null ? new InteractiveBookScreen.BookCover.Builder()
                        .setTitle(data.bookCover.title)
                        .setImage(data.bookCover.image)
                        .build() : null;

                // Each book page's hotspots become PointOfInterest objects. A page without
                // hotspots gets a null list, which postProcess also allows.
                final List<InteractiveBookScreen.BookPage> bookPageList = data.bookPageList != null ? new ArrayList<InteractiveBookScreen.BookPage>() {{
                    for (PageData.BookPage bookPage : data.bookPageList) {
                        final List<gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest> pointOfInterestList =
                                bookPage.pointOfInterestList != null ? new ArrayList<gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest>() {{
                                    for (PageData.PointOfInterest pointOfInterest : bookPage.pointOfInterestList) {
                                        add(new gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest.Builder()
                                                .setTitle(pointOfInterest.title)
                                                .setText(pointOfInterest.text)
                                                .setPolygon(new Polygon(pointOfInterest.pointList))
                                                .setAudio(pointOfInterest.audio)
                                                .build());
                                    }
                                }} : null;
                        add(new InteractiveBookScreen.BookPage.Builder()
                                .setTitle(bookPage.title)
                                .setImage(bookPage.image)
                                .setPointOfInterestList(pointOfInterestList)
                                .build());
                    }
                }} : null;

                builder = new InteractiveBookScreen.Builder()
                        .setCover(cover)
                        .setPageList(bookPageList);
            } else if (TEMPLATE_INTERACTIVE_IMAGE.equals(data.template)) {
                // The same hotspot mapping as a book page, applied to the page's own hotspot list.
                final List<gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest> pointOfInterestList =
                        data.pointOfInterestList != null ? new ArrayList<gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest>() {{
                            for (PageData.PointOfInterest pointOfInterest : data.pointOfInterestList) {
                                add(new gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest.Builder()
                                        .setTitle(pointOfInterest.title)
                                        .setText(pointOfInterest.text)
                                        .setPolygon(new Polygon(pointOfInterest.pointList))
                                        .setAudio(pointOfInterest.audio)
                                        .build());
                            }
                        }} : null;
                builder = new InteractiveImageScreen.Builder()
                        .setImage(data.image)
                        .setPointOfInterestList(pointOfInterestList);
            } else if (TEMPLATE_DIALOGUE.equals(data.template)) {
                // Characters get ids "0", "1", ... from a generator local to this page, so the ids
                // restart on every dialogue page.
                final List<DialogueScreen.Character> characterList = data.characterList != null ? new ArrayList<DialogueScreen.Character>() {{
                    final SequenceGenerator sequenceGenerator = new SequenceGenerator();
                    for (PageData.Character character : data.characterList) {
                        add(new DialogueScreen.Character.Builder()
                                .setId(sequenceGenerator.next())
                                .setName(character.name)
                                .setImage(character.image)
                                .build());
                    }
                }} : null;

                // Quotes are built only when both lists exist, and each quote takes its speaker's
                // id. With two characters, index 1 gives id "1", index 2 throws, and a null index
                // is logged and skipped.
                final List<DialogueScreen.Quote> quoteList = data.quoteList != null && data.characterList != null ? new ArrayList<DialogueScreen.Quote>() {{
                    for (PageData.Quote quote : data.quoteList) {
                        if (quote.characterIndex == null) {
                            Log.e(TAG, "Skipping " + "quote \"" + quote.text + "\" because character's index is null.");
                            continue;
                        }

                        if (quote.characterIndex < 0 || quote.characterIndex >= data.characterList.size()) {
                            throw new IndexOutOfBoundsException("Character index out of bounds.");
                        }
                        add(new DialogueScreen.Quote.Builder()
                                .setId(characterList.get(quote.characterIndex).getId())
                                .setText(quote.text)
                                .setAudio(quote.audio)
                                .build());
                    }
                }} : null;

                builder = new DialogueScreen.Builder()
                        .setImage(data.image)
                        .setCharacterList(characterList)
                        .setQuoteList(quoteList)
                        .setAutoProceed(autoProceed);
            } else {
                throw new IllegalArgumentException("Illegal template type " + data.template + ".");
            }

            return builder.setId(guid)
                    .setTitle(data.title)
                    .setShowTitle(data.showTitle)
                    .build();
        }

        /**
         * The union of every page template's fields; which ones are read depends on template.
         */
        private static class PageData extends AbstractData {
            private String template;

            private String dominantElement; // Simple Screen
            private String text; // Simple Screen
            private String prompt; // Quiz Screen, NFC Reader Screen
            private Asset.Audio audio; // Simple Screen
            private Asset.Video video; // Video Screen
            @SerializedName("question")
            private String questionText; // Question Screen

            @SerializedName("answers")
            private List<Answer> answerList; // Quiz Screen, Question Screen

            // Question guid (only for Question Screen)
            @SerializedName("question_id")
            private String questionGuid;
            @SerializedName("other")
            private Boolean hasFreeTextOption;

            // NFC Reader Screen
            @SerializedName("nfc_id")
            private String nfcGuid;
            private String hint;
            private String rescanPrompt;

            @SerializedName("hotspots")
            private List<PointOfInterest> pointOfInterestList;

            @SerializedName("points")
            private List<Point> pointList;

            @SerializedName("cover")
            private BookCover bookCover;

            @SerializedName("pages")
            private List<BookPage> bookPageList;

            @SerializedName("characters")
            private List<Character> characterList;

            @SerializedName("quotes")
            private List<Quote> quoteList;

            /**
             * Validates and fills defaults per template. A missing or unknown template throws
             * here, before any screen is built.
             */
            @Override
            public void postProcess(String baseUrl) {
                super.postProcess(baseUrl);

                if (template == null) {
                    throw new IllegalArgumentException("Template type is null.");
                }

                if (template.equals(TEMPLATE_SIMPLE)) {
                    // The dominant element defaults to "both" and the text to "".
                    dominantElement = dominantElement != null ? dominantElement : "both";
                    text = text != null ? text : "";

                    if (audio != null) {
                        Utils.setLocalPath(baseUrl, audio);
                    }
                } else if (template.equals(TEMPLATE_DIALOGUE)) {
                    // Missing character names and quote texts become "", and their images and
                    // audio are resolved against baseUrl.
                    for (Character character : characterList) {
                        character.name = character.name != null ? character.name : "";

                        if (character.image != null) {
                            Utils.setLocalPath(baseUrl, character.image);
                        }
                    }
                    for (Quote quote : quoteList) {
                        quote.text = quote.text != null ? quote.text : "";

                        if (quote.audio != null) {
                            Utils.setLocalPath(baseUrl, quote.audio);
                        }

                    }
                } else if (template.equals(TEMPLATE_VIDEO)) {
                    if (video != null) {
                        Utils.setLocalPath(baseUrl, video);
                    }
                } else if (template.equals(TEMPLATE_INTERACTIVE_IMAGE)) {
                    for (PointOfInterest pointOfInterest : pointOfInterestList) {
                        pointOfInterest.title = pointOfInterest.title != null ? pointOfInterest.title : "";
                        pointOfInterest.text = pointOfInterest.text != null ? pointOfInterest.text : "";

                        if (pointOfInterest.audio != null) {
                            Utils.setLocalPath(baseUrl, pointOfInterest.audio);
                        }
                    }
                } else if (template.equals(TEMPLATE_NFC)) {
                    // The prompt, hint and rescan prompt default to "", and an NFC id is required.
                    prompt = prompt != null ? prompt : "";
                    hint = hint != null ? hint : "";
                    rescanPrompt = rescanPrompt != null ? rescanPrompt : "";

                    if (nfcGuid == null) {
                        throw new IllegalArgumentException("NFC guid is null.");
                    }
                } else if (template.equals(TEMPLATE_QUESTION)) {
                    // The question text and answer texts default to "", the free-text flag
                    // defaults to false, and a question id is required.
                    questionText = questionText != null ? questionText : "";
                    for (Answer answer : answerList) {
                        answer.text = answer.text != null ? answer.text : "";
                    }
                    hasFreeTextOption = hasFreeTextOption != null ? hasFreeTextOption : false;

                    if (questionGuid == null) {
                        throw new IllegalArgumentException("Question guid is null.");
                    }
                } else if (template.equals(TEMPLATE_QUIZ)) {
                    // Texts and messages default to "", media paths are resolved and isCorrect
                    // defaults to false.
                    for (Answer answer : answerList) {
                        answer.text = answer.text != null ? answer.text : "";
                        answer.message = answer.message != null ? answer.message : "";
                        if (answer.image != null) {
                            Utils.setLocalPath(baseUrl, answer.image);
                        }
                        if (answer.audio != null) {
                            Utils.setLocalPath(baseUrl, answer.audio);
                        }

                        answer.isCorrect = answer.isCorrect != null ? answer.isCorrect : false;
                    }
                } else if (template.equals(TEMPLATE_INTERACTIVE_BOOK)) {
                    // The cover is optional. Page titles default to "", and hotspot titles and
                    // texts default to "".
                    if (bookCover != null) {
                        bookCover.title = bookCover.title != null ? bookCover.title : "";
                        if (bookCover.image != null) {
                            Utils.setLocalPath(baseUrl, bookCover.image);
                        }
                    }
                    for (BookPage bookPage : bookPageList) {
                        bookPage.title = bookPage.title != null ? bookPage.title : "";
                        if (bookPage.image != null) {
                            Utils.setLocalPath(baseUrl, bookPage.image);
                        }
                        // A page may have no hotspots, as the screen building allows.
                        if (bookPage.pointOfInterestList != null) {
                            for (PointOfInterest pointOfInterest : bookPage.pointOfInterestList) {
                                pointOfInterest.title = pointOfInterest.title != null ? pointOfInterest.title : "";
                                pointOfInterest.text = pointOfInterest.text != null ? pointOfInterest.text : "";
                                if (pointOfInterest.audio != null) {
                                    Utils.setLocalPath(baseUrl, pointOfInterest.audio);
                                }
                            }
                        }
                    }
                } else {
                    throw new IllegalArgumentException("Illegal template type " + template + ".");
                }
            }

            /**
             * The JSON "prompt" fills text and the JSON "text" fills message. A quiz screen shows
             * both, and a question screen only message.
             */
            private static class Answer {
                @SerializedName("prompt")
                private String text;
                @SerializedName("text")
                private String message;
                private Asset.Image image;
                private Asset.Audio audio;
                @SerializedName("value")
                private Boolean isCorrect;
            }

            private static class BookCover {
                private String title;
                private Asset.Image image;
            }

            private static class BookPage {
                private String title;
                private Asset.Image image;
                @SerializedName("hotspots")
                private List<PointOfInterest> pointOfInterestList;
            }

            private static class PointOfInterest {
                private String title;
                private String text;
                @SerializedName("points")
                private List<Point> pointList;
                private Asset.Audio audio;
            }

            /**
             * The position in the characters list is the index that Quote.characterIndex refers
             * to.
             */
            private static class Character {
                private String name;
                private Asset.Image image;
            }

            /**
             * characterIndex is a zero-based position in the page's characters list, read from the
             * JSON "character".
             */
            private static class Quote {
                private String text;
                private Asset.Audio audio;
                @SerializedName("character")
                private Integer characterIndex;
            }

            /**
             * Always appends the common fields and template; each template-specific field is
             * appended only when it is non-null.
             */
            @Override
            public String toString() {
                final StringBuilder stringBuilder = new StringBuilder("StorylineData{");
                stringBuilder.append("title='").append(title).append('\'');
                stringBuilder.append(", showTitle=").append(showTitle);
                stringBuilder.append(", comments='").append(comments).append('\'');
                stringBuilder.append(", image=").append(image);
                stringBuilder.append(", template='").append(template).append('\'');
                if (dominantElement != null) {
                    stringBuilder.append(", dominantElement='").append(dominantElement).append('\'');
                }
                if (text != null) {
                    stringBuilder.append(", text='").append(text).append('\'');
                }
                if (prompt != null) {
                    stringBuilder.append(", prompt='").append(prompt).append('\'');
                }
                if (hint != null) {
                    stringBuilder.append(", hint='").append(hint).append('\'');
                }
                if (rescanPrompt != null) {
                    stringBuilder.append(", rescanPrompt='").append(rescanPrompt).append('\'');
                }
                if (hasFreeTextOption != null) {
                    stringBuilder.append(", hasFreeTextOption=").append(hasFreeTextOption);
                }
                if (audio != null) {
                    stringBuilder.append(", audio=").append(audio);
                }
                if (video != null) {
                    stringBuilder.append(", video=").append(video);
                }
                if (questionText != null) {
                    stringBuilder.append(", questionText='").append(questionText).append('\'');
                }
                if (pointOfInterestList != null) {
                    stringBuilder.append(", pointOfInterestList=").append(pointOfInterestList);
                }
                if (questionGuid != null) {
                    stringBuilder.append(", questionGuid='").append(questionGuid).append('\'');
                }
                if (nfcGuid != null) {
                    stringBuilder.append(", nfcGuid='").append(nfcGuid).append('\'');
                }
                if (answerList != null) {
                    stringBuilder.append(", answerList=").append(answerList);
                }
                if (characterList != null) {
                    stringBuilder.append(", characterList=").append(characterList);
                }
                if (quoteList != null) {
                    stringBuilder.append(", quoteList=").append(quoteList);
                }
                if (bookCover != null) {
                    stringBuilder.append(", bookCover=").append(bookCover);
                }
                if (bookPageList != null) {
                    stringBuilder.append(", bookPageList=").append(bookPageList);
                }
                if (pointList != null) {
                    stringBuilder.append(", pointList=").append(pointList);
                }
                stringBuilder.append('}');
                return stringBuilder.toString();
            }
        }
    }
}
