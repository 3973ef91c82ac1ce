/*
 * Walks a story's screens, which are stored per part in content, and moves between parts along the
 * model's branches. A stack of State holds the path taken: one entry per entered part, with the
 * index of the last fetched screen, the tags inherited so far and the ids of the links already
 * taken. fetchNext moves forward and follows a Jump into its target part when that part can
 * continue. fetchPrevious moves back and pops to the parent part from index 0. Both keep
 * referenceMap, the numbered list of shown non-jump screens that get and size read. isSatisfiable
 * decides whether a link is open, and hasEnded whether anything remains to fetch. getStack and
 * setStack save and restore the path.
 */
package gr.zaltelin.di.madgik.fernweh.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import gr.zaltelin.di.madgik.fernweh.model.jump.Jump;
import gr.zaltelin.di.madgik.fernweh.model.menu.Menu;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

public class Engine
{
    private final static String TAG = Engine.class.getSimpleName();

    /**
     * Screens of each part, keyed by part id; a missing or empty list makes hasEnded report true.
     */
    private final Map<String, List<? extends Screen>> content;
    private final Experience.Model model;
    /**
     * Part id to model part, whose out-edges map a link's target key to a branch.
     */
    private final Map<String, Experience.Model.Part> partMap;

    /**
     * Bottom entry is always the root part; it starts at index -1, so the first fetchNext returns
     * screen 0.
     */
    private final Stack<State> stack = new Stack<>();
    /**
     * Keys are assigned as the current size when a screen is shown, giving 0, 1, 2 and so on;
     * fetchPrevious removes the highest key.
     */
    private final Map<Integer, Screen> referenceMap = new LinkedHashMap<>();

    private final static boolean ignoreIdentityFetches = false;

    public Engine(Experience experience)
    {
        this.content = experience.getProduction().getContent();
        this.model = experience.getModel();
        this.partMap = model.getPartMap();
        this.stack.push(new State(model.getRootPart()));
    }

    public int size()
    {
        return referenceMap.size();
    }

    private int indexOfLastVisibleScreen(List<? extends Screen> pageList)
    {
        return indexOfLastVisibleScreen(pageList, 0);
    }

    /**
     * Returns the index just before the first open Jump at or after from, or the last index if
     * there is none. For [A, B, J, C] with J open, the result is 1. An empty list gives -1.
     */
    private int indexOfLastVisibleScreen(List<? extends Screen> pageList, int from)
    {
        int to = pageList.size() - 1;

        for (int i = from; i < pageList.size(); i++)
        {
            Screen item = pageList.get(i);
            Log.d(TAG, "indexOfLastVisibleScreen: " + item);

            if (item instanceof Jump && isSatisfiable((Jump) item))
            {
                to = i - 1;
                break;
            }
        }

        return to;
    }

    public Screen get(int index)
    {
        if (index < 0 || index >= referenceMap.size())
            throw new IllegalArgumentException("invalid index");

        // Keys removed by invalidateRange can leave gaps, so an index within range may still be
        // missing.
        if (!referenceMap.containsKey(index))
            throw new IllegalStateException("internal error");

        return referenceMap.get(index);
    }

    /*
     * Resolves the part id that a link of the current part points to.
     */
    private String getLinkTarget(Link l)
    {
        // The link's target is a branch key in the current part's out-edges; the branch gives the
        // actual part id.
        Map<String, Experience.Model.Part.Branch> branchMap = partMap.get(stack.peek().part).getOutEdges();

        if (null == branchMap)
            throw new IllegalArgumentException("invalid part id " + stack.peek().part);

        Experience.Model.Part.Branch branch = branchMap.get(l.getTarget());

        if (null == branch) throw new IllegalArgumentException("invalid branch id " + l.getTarget());

        return branch.getTarget();
    }

    private boolean hasNext(Link link)
    {

        // A closed link is rejected before the stack is touched.
        if (!isSatisfiable(link)) return false;

        // Pushes the target part temporarily, with the tags and visits fetchNext(link) gives it,
        // so hasEnded evaluates inside it, then pops to restore the stack.
        stack.push(stateAfter(link));
        boolean result = !hasEnded();
        stack.pop();

        return result;
    }

    /**
     * The state of the part that the link leads into: tags and visited ids are inherited from the
     * current part, then extended with the new part's tags and the branch taken.
     */
    private State stateAfter(Link link)
    {
        State tuplePrev = stack.peek();
        State tupleNew = new State(getLinkTarget(link));

        tupleNew.partTags.addAll(tuplePrev.partTags);
        tupleNew.partTags.addAll(partMap.get(tupleNew.part).getTagList());

        tupleNew.branchOrJumpTags.addAll(tuplePrev.branchOrJumpTags);
        tupleNew.branchOrJumpTags.addAll(partMap.get(tuplePrev.part).getOutEdges().get(link.getTarget()).getTags());

        tupleNew.branchOrJumpVisited.addAll(tuplePrev.branchOrJumpVisited);
        // Recording the link id lets showOnce links be hidden on later visits.
        tupleNew.branchOrJumpVisited.add(link.getId());
        return tupleNew;
    }

    public boolean isSatisfiable(Link l)
    {
        return isSatisfiable(l, stack.peek());
    }

    public boolean isSatisfiable(Link l, State state)
    {
        // The branch is always looked up in the part on top of the stack, while tags and visits
        // come from the given state.
        Experience.Model.Part.Branch b = partMap.get(stack.peek().part).getOutEdges().get(l.getTarget());

        if (null == b)
        {
            Log.e(TAG, "Check your story.json, something is wrong with the links (jumps/menus). Maybe you forgot to add the target?");
            return false;
        }

        // Do not show if showOnce is asserted and id is already visited
        if (b.isShowOnce() && state.branchOrJumpVisited.contains(l.getId()))
        {
            return false;
        }

        // Each ifTag must be present in either tag set, and any ifNotTag found fails the link.
        // With ifTags [a] and ifNotTags [b], tags {a} pass and {a, b} fail.
        for (String tag : b.getIfTags())
        {
            if (!state.branchOrJumpTags.contains(tag) && !state.partTags.contains(tag)) return false;
        }

        for (String tag : b.getIfNotTags())
        {
            if (state.branchOrJumpTags.contains(tag) || state.partTags.contains(tag)) return false;
        }
        return true;
    }

    public boolean hasEnded()
    {
        State tuple = stack.peek();
        List<? extends Screen> s = content.get(tuple.part);

        if (null == s || s.size() == 0) return true;

        Screen screen;

        // A jump that cannot be followed is skipped by testing again from its position. For [A, J,
        // B] at index 0 with J closed, the index is set to 1, B is found, and the index goes back
        // to 0.
        if (tuple.index + 1 < s.size()
                && (screen = s.get(tuple.index + 1)) instanceof Jump)
        {
            if (!hasNext((Jump) screen))
            {
                if (tuple.index + 2 < s.size())
                {
                    tuple.index = tuple.index + 1;
                    boolean result = hasEnded();
                    tuple.index = tuple.index - 1;

                    return result;
                }

                // The last screen is a jump that cannot be followed, so nothing remains.
                return true;
            }
        } else if (tuple.index + 1 >= s.size())
        {
            // On the last screen, only a menu with at least one option leading to a part that can
            // continue keeps the walk open.
            if ((screen = s.get(tuple.index)) instanceof Menu)
            {
                Menu menu = (Menu) screen;
                for (Menu.AbstractMenuOption mo : menu.getMenuOptions())
                {
                    if (hasNext(mo))
                        return false;
                }
            }
            return true;
        }

        // The next screen is a plain screen or a jump that can be followed.
        return false;
    }

    public boolean hasPrevious()
    {
        // Previous exists where a screen was shown before the current one; jumps behind it, which
        // fetchPrevious steps over, do not count.
        return referenceMap.size() > 1;
    }

    public boolean isFirstScreenOfPart()
    {
        State tuple = stack.peek();
        List<? extends Screen> s = content.get(tuple.part);

        if (null == s) throw new IllegalStateException("bad state");

        // Index -1, before any fetch, is not counted as first.
        return (tuple.index == 0);
    }

    public boolean isLastScreenOfPart()
    {
        State tuple = stack.peek();
        List<? extends Screen> s = content.get(tuple.part);

        if (null == s) throw new IllegalStateException("bad state");

        return (tuple.index + 1 == s.size());
    }

    public Screen fetchNext(final Link link)
    {
        if (null != link)
        {
            // Pushed with its inherited tags before hasEnded, so the check judges the new part's
            // jumps; popped again if it has no screens to show.
            stack.push(stateAfter(link));

            // An empty or closed target raises NoSuchElementException and leaves the stack as it
            // was.
            if (hasEnded())
            {
                stack.pop();
                throw new NoSuchElementException("part " + link.getTarget() + " is either empty or not satisfiable");
            }
        }

        return fetchNext();
    }

    public Screen fetchNext()
    {
        if (!hasEnded())
        {
            State tuple = stack.peek();
            List<? extends Screen> s = content.get(tuple.part);

            if (null == s) throw new IllegalStateException("bad state");

            // Advances the index in place; jumps are followed or skipped recursively, so only
            // non-jump screens are returned and numbered. As in hasEnded, a jump is followed only
            // where its part has a screen to show.
            Screen screen = s.get(++tuple.index);

            if (screen instanceof Jump)
            {
                // A jump that can be followed enters its part through fetchNext(link); otherwise
                // it is stepped over.
                return hasNext((Jump) screen) ? fetchNext((Jump) screen) : fetchNext();
            } else
            {
                referenceMap.put(referenceMap.size(), screen);

                if (screen instanceof Menu)
                {
                    for (Menu.AbstractMenuOption o : ((Menu) screen).getMenuOptions())
                    {
                        // Options are re-checked on every display against the current top state.
                        o.setDisabled(!isSatisfiable(o));
                    }
                }

                Log.d(TAG, "stack=" + stack);
                return screen;
            }
        }

        throw new NoSuchElementException();
    }

    public Screen fetchPrevious()
    {
        if (hasPrevious())
        {
            State tuple = stack.peek();
            Screen screen;

            if (tuple.index != 0)
            {
                List<? extends Screen> s = content.get(tuple.part);

                if (null == s) throw new IllegalStateException("bad state");

                screen = s.get(--tuple.index);
            } else
            {
                // Popping leaves the parent at the screen that led into the child: a jump, which
                // the recursion below steps over, or the menu whose option was chosen, which is
                // returned.
                stack.pop();

                State tupleNew = stack.peek();
                List<? extends Screen> s = content.get(tupleNew.part);

                if (null == s) throw new IllegalStateException("bad state");

                screen = s.get(tupleNew.index);
            }

            if (screen instanceof Jump)
            {
                return fetchPrevious();
            } else
            {
                /* remove the last element of the references Map */
                referenceMap.remove(referenceMap.size() - 1);
                if (screen instanceof Menu)
                {
                    for (Menu.AbstractMenuOption o : ((Menu) screen).getMenuOptions())
                    {
                        o.setDisabled(!isSatisfiable(o));
                    }
                }
                Log.d(TAG, "stack=" + stack);
                return screen;
            }
        }

        throw new NoSuchElementException();
    }

    public Stack<State> getStack()
    {
        // This is the live stack, so changes made by callers change the engine's state.
        return stack;
    }

    public void setStack(final Stack<State> snap)
    {
        if (snap.isEmpty()) throw new IllegalArgumentException("empty stack");

        // A snapshot must start at the root part.
        if (!snap.get(0).part.equals(model.getRootPart()))
            throw new IllegalArgumentException("invalid root part");

        stack.clear();
        referenceMap.clear();

        for (State t : snap)
        {
            State tn = new State(t.part);
            tn.partTags.addAll(t.partTags);
            tn.branchOrJumpTags.addAll(t.branchOrJumpTags);
            tn.branchOrJumpVisited.addAll(t.branchOrJumpVisited);
            stack.push(tn);

            // Replays each saved index from -1, adding non-jump screens again so referenceMap is
            // rebuilt in the original order.
            while (tn.index < t.index)
            {
                List<? extends Screen> screens = content.get(tn.part);

                if (null == screens) throw new IllegalStateException("bad state");

                tn.index++;
                Screen screen = screens.get(tn.index);

                if (!(screen instanceof Jump))
                {
                    referenceMap.put(referenceMap.size(), screen);
                }
            }
        }

        // State equality compares only index and part, so tags do not take part in this check.
        if (!stack.equals(snap)) throw new IllegalStateException("internal error");

    }

    public void invalidateRange(int from, int to)
    {
        Log.i(TAG, "disposing screens in range [" + from + ", " + to + "]");

        // Removes keys from from up to, but not including, to.
        for (int i = from; i < to; i++)
        {
            referenceMap.remove(i);
        }
    }

    public static class State implements Parcelable
    {
        /**
         * Position of the last fetched screen in the part, or -1 before the first fetch.
         */
        private Integer index;
        private final String part;
        private Set<String> partTags = new LinkedHashSet<>();
        /**
         * Tags from the branches taken along the path, checked together with partTags by
         * isSatisfiable.
         */
        private Set<String> branchOrJumpTags = new LinkedHashSet<>();
        /**
         * Ids of links already taken, used by showOnce.
         */
        private Set<String> branchOrJumpVisited = new LinkedHashSet<>();

        State(String partId)
        {
            this.index = -1;
            this.part = partId;
        }

        State(Parcel in)
        {
            // Fields are read in the same order writeToParcel writes them.
            index = in.readInt();
            part = in.readString();
            ArrayList<String> a = new ArrayList<>();
            in.readStringList(a);
            partTags = new LinkedHashSet<>(a);
            in.readStringList(a);
            branchOrJumpTags = new LinkedHashSet<>(a);
            in.readStringList(a);
            branchOrJumpVisited = new LinkedHashSet<>(a);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(index);
            dest.writeString(part);
            dest.writeStringList(new ArrayList<>(partTags));
            dest.writeStringList(new ArrayList<>(branchOrJumpTags));
            dest.writeStringList(new ArrayList<>(branchOrJumpVisited));
        }

        public static final Creator<State> CREATOR = new Creator<State>()
        {
            @Override
            public State createFromParcel(Parcel in)
            {
                return new State(in);
            }

            @Override
            public State[] newArray(int size)
            {
                return new State[size];
            }
        };

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            State state = (State) o;
            // Tags and visited ids are left out of equality.
            return Objects.equals(index, state.index) && Objects.equals(part, state.part);
        }

        @Override
        public int hashCode()
        {
            int result = index != null ? index.hashCode() : 0;
            result = 31 * result + (part != null ? part.hashCode() : 0);
            return result;
        }

        @Override
        public String toString()
        {
            return "State{" +
                    "index=" + index +
                    ", part='" + part + '\'' +
                    ", partTags=" + partTags +
                    ", branchOrJumpTags=" + branchOrJumpTags +
                    '}';
        }
    }
}
