/*
 * Immutable model of a story experience decoded from a JSON document: its id and revision, a
 * production of screens and metadata, descriptive strings, attachments and a story graph.
 * fromStream configures Gson with its own deserializers for the graph, its branches and screens,
 * plus a post-processing factory bound to a base directory, then decodes the whole tree in one
 * pass. The story graph is a Model holding a root key and a map of Parts, each with incoming and
 * outgoing Branches keyed by branch key. Every class also has a chained Builder for building by
 * hand, and Production.Metadata can travel through an Android Parcel.
 */
package gr.zaltelin.di.madgik.fernweh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.Attachment;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Experience {

    private static final String TAG = Experience.class.getSimpleName();

    /**
     * The underscore-prefixed JSON keys _id and _rev map onto these fields. When decoding, Gson
     * sets the final fields by reflection and does not go through the Builder constructor, so
     * nothing in Builder applies to decoded objects.
     */
    @SerializedName("_id")
    private final String id;
    @SerializedName("_rev")
    private final String revision;
    private final Production production;
    private final String title;
    private final String author;
    /**
     * Dates are kept as the raw JSON strings, and nothing in this class parses them.
     */
    private final String dateCreated;
    private final String dateModified;

    @SerializedName("_attachments")
    private final Map<String, Attachment> attachments;

    /**
     * The graph is read from the storyModel key and goes through Model.Deserializer rather than
     * being mapped field by field.
     */
    @SerializedName("storyModel")
    private final Model model;

    /**
     * Copies the builder's values as they are. Unset builder fields stay null, and the attachments
     * map is kept by reference, so later changes to it through the builder's map show up here.
     */
    public Experience(final Builder builder) {
        this.id = builder.id;
        this.revision = builder.revision;
        this.production = builder.production;
        this.title = builder.title;
        this.author = builder.author;
        this.dateCreated = builder.dateCreated;
        this.dateModified = builder.dateModified;
        this.attachments = builder.attachments;
        this.model = builder.model;
    }

    /**
     * Decodes one Experience from JSON text read in the platform default charset. The adapter
     * factory is given baseDirectory, so any decoded object that implements PostProcessable can
     * resolve its paths against it. Model, Branch and Screen use their registered deserializers
     * instead of reflection. HTML escaping and pretty printing only affect output, and this Gson
     * is only used to read. Malformed JSON or missing required keys surface as exceptions from
     * Gson or the deserializers. The stream is not closed here.
     */
    public static Experience fromStream(final InputStream in, final String baseDirectory) {
        final InputStreamReader inReader = new InputStreamReader(in);
        final JsonReader jsonReader = new JsonReader(inReader);
        final Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new Utils.PostProcessTypeAdapterFactory(baseDirectory))
                .registerTypeAdapter(Model.Part.Branch.class, new Model.Part.Branch.Deserializer())
                .registerTypeAdapter(Model.class, new Model.Deserializer())
                .registerTypeAdapter(Screen.class, new Screen.Deserializer())
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .create();

        return gson.fromJson(jsonReader, Experience.class);
    }

    public static Experience fromJson(final String json, final String baseDirectory) {
        // getBytes here and the InputStreamReader in fromStream both use the platform default
        // charset, so the text is decoded with the same charset it was encoded with.
        return fromStream(new ByteArrayInputStream(json.getBytes()), baseDirectory);
    }

    public String getId() {
        return id;
    }

    public String getRevision() {
        return revision;
    }

    public Production getProduction() {
        return production;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Attachment> getAttachments() {
        return attachments;
    }

    public Model getModel() {
        return model;
    }

    /**
     * Chained setters collect the values. build may be called with any subset of them set, and the
     * rest stay null in the Experience.
     */
    public final static class Builder {

        private String id;
        private String revision;
        private Production production;
        private String title;
        private String author;
        private String dateCreated;
        private String dateModified;
        private Map<String, Attachment> attachments;
        private Model model;

        public Builder setId(final String id) {
            this.id = id;
            return this;
        }

        public Builder setRevision(final String revision) {
            this.revision = revision;
            return this;
        }

        public Builder setProduction(final Production production) {
            this.production = production;
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setAuthor(final String author) {
            this.author = author;
            return this;
        }

        public Builder setDateCreated(final String dateCreated) {
            this.dateCreated = dateCreated;
            return this;
        }

        public Builder setDateModified(final String dateModified) {
            this.dateModified = dateModified;
            return this;
        }

        public Builder setAttachments(final Map<String, Attachment> attachments) {
            this.attachments = attachments;
            return this;
        }

        public Builder setModel(final Model model) {
            this.model = model;
            return this;
        }

        public Experience build() {
            return new Experience(this);
        }
    }

    /**
     * rootPart holds the string from the JSON root key. partMap maps each partsMap key to the Part
     * decoded from its entry.
     */
    public static class Model {

        private final String rootPart;
        private final Map<String, Part> partMap;

        public Model(final Builder builder) {
            this.rootPart = builder.rootPart;
            this.partMap = builder.partMap;
        }

        public String getRootPart() {
            return rootPart;
        }

        public Map<String, Part> getPartMap() {
            return partMap;
        }

        public final static class Builder {

            private String rootPart;
            private Map<String, Part> partMap;

            public Builder setRootPart(final String rootPart) {
                this.rootPart = rootPart;
                return this;
            }

            public Builder setPartMap(final Map<String, Part> partMap) {
                this.partMap = partMap;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }

        /**
         * Expects an object shaped as {root, partsMap: {key: {part: {id, title?, tags},
         * inBranches: {...}, outBranches: {...}}}}. Each branch value is handed back to the
         * context, which routes it to the registered Branch.Deserializer.
         */
        public static class Deserializer implements JsonDeserializer<Model> {
            @Override
            public Model deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
                final JsonObject modelObj = jsonElement.getAsJsonObject();
                // root must be present. A missing key gives null from get, and getAsString then
                // throws NullPointerException.
                return new Builder()
                        .setRootPart(modelObj.get("root").getAsString())
                        .setPartMap(new LinkedHashMap<String, Part>() {{
                            for (final Map.Entry<String, JsonElement> partEntry : modelObj.get("partsMap").getAsJsonObject().entrySet()) {
                                final JsonObject partObj = partEntry.getValue().getAsJsonObject();
                                final JsonObject partJson = partObj.get("part").getAsJsonObject();
                                // Example: entry "p1" with part {id:"p2x", tags:["x"]}, inBranches
                                // {} and outBranches {"b1": {targetID:"p2", data:{...}}} is stored
                                // under key p1 as a Part with id p2x, null title, tags [x], empty
                                // inEdges and outEdges {b1 -> branch to p2}. The map key and the
                                // part id are read separately and need not match.
                                put(partEntry.getKey(), new Part.Builder()
                                        .setId(partJson.get("id").getAsString())
                                        .setTitle(partJson.get("title") != null ? partJson.get("title").getAsString() : null)
                                        .setTagList(context.deserialize(partJson.get("tags"), TypeToken.getParameterized(List.class, String.class).getType()))
                                        .setInEdges(new LinkedHashMap<String, Part.Branch>() {{
                                            // inBranches and outBranches must both be JSON
                                            // objects, even when empty, because getAsJsonObject is
                                            // called on each.
                                            for (final Map.Entry<String, JsonElement> inEntry : partObj.get("inBranches").getAsJsonObject().entrySet()) {
                                                put(inEntry.getKey(), context.deserialize(inEntry.getValue(), Part.Branch.class));
                                            }
                                        }})
                                        .setOutEdges(new LinkedHashMap<String, Part.Branch>() {{
                                            for (final Map.Entry<String, JsonElement> outEntry : partObj.get("outBranches").getAsJsonObject().entrySet()) {
                                                put(outEntry.getKey(), context.deserialize(outEntry.getValue(), Part.Branch.class));
                                            }
                                        }})
                                        .build());
                            }
                        }})
                        .build();
            }
        }

        /**
         * Node of the story graph. inEdges and outEdges map branch keys to the Branches arriving
         * at and leaving this part.
         */
        public static class Part {

            private final String id;
            private final String title;
            /**
             * A List, so order and duplicates from the JSON tags array are kept, unlike the tag
             * sets on Branch.
             */
            private final List<String> tagList;
            private final Map<String, Branch> inEdges;
            private final Map<String, Branch> outEdges;

            public Part(final Builder builder) {
                this.id = builder.id;
                this.title = builder.title;
                this.tagList = builder.tagList;
                this.inEdges = builder.inEdges;
                this.outEdges = builder.outEdges;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public List<String> getTagList() {
                return tagList;
            }

            /**
             * Both edge getters return the stored maps themselves, unlike the Branch set getters,
             * which wrap their sets in read-only views.
             */
            public Map<String, Branch> getInEdges() {
                return inEdges;
            }

            public Map<String, Branch> getOutEdges() {
                return outEdges;
            }

            public final static class Builder {

                private String id;
                private String title;
                private List<String> tagList;
                private Map<String, Branch> inEdges;
                private Map<String, Branch> outEdges;

                public Builder setId(final String id) {
                    this.id = id;
                    return this;
                }

                public Builder setTitle(final String title) {
                    this.title = title;
                    return this;
                }

                public Builder setTagList(final List<String> tags) {
                    this.tagList = tags;
                    return this;
                }

                public Builder setInEdges(final Map<String, Branch> inEdges) {
                    this.inEdges = inEdges;
                    return this;
                }

                public Builder setOutEdges(final Map<String, Branch> outEdges) {
                    this.outEdges = outEdges;
                    return this;
                }

                public Part build() {
                    return new Part(this);
                }
            }

            /**
             * Edge of the story graph: a branch id, the key of the target it leads to, display
             * text, three tag sets and a showOnce flag.
             */
            public final static class Branch {

                private final String id;
                private final String target;
                private final String text;
                private final Set<String> tags;
                private final Set<String> ifTags;
                private final Set<String> ifNotTags;
                private final boolean showOnce;

                /**
                 * Package-private, so outside this package Branches come only from the Builder or
                 * the Deserializer.
                 */
                Branch(final Builder builder) {
                    this.id = builder.id;
                    this.target = builder.target;
                    this.text = builder.text;
                    this.tags = builder.tags;
                    this.ifTags = builder.ifTags;
                    this.ifNotTags = builder.ifNotTags;
                    this.showOnce = builder.showOnce;
                }

                public String getTarget() {
                    return target;
                }

                public String getId() {
                    return id;
                }

                public String getText() {
                    return text;
                }

                /**
                 * A read-only view over the stored set. Changes made to the underlying set still
                 * show through it.
                 */
                public Set<String> getTags() {
                    return Collections.unmodifiableSet(tags);
                }

                public Set<String> getIfTags() {
                    return Collections.unmodifiableSet(ifTags);
                }

                public Set<String> getIfNotTags() {
                    return Collections.unmodifiableSet(ifNotTags);
                }

                public boolean isShowOnce() {
                    return showOnce;
                }

                public final static class Builder {

                    private String id;
                    private String target;
                    private String text;
                    private Set<String> tags;
                    private Set<String> ifTags;
                    private Set<String> ifNotTags;
                    /**
                     * A primitive, so it is false when setShowOnce is never called.
                     */
                    private boolean showOnce;

                    public Builder setId(final String id) {
                        this.id = id;
                        return this;
                    }

                    public Builder setTarget(final String target) {
                        this.target = target;
                        return this;
                    }

                    public Builder setText(final String text) {
                        this.text = text;
                        return this;
                    }

                    public Builder setTags(final Set<String> tags) {
                        this.tags = tags;
                        return this;
                    }

                    public Builder setIfTags(final Set<String> ifTags) {
                        this.ifTags = ifTags;
                        return this;
                    }

                    public Builder setIfNotTags(final Set<String> ifNotTags) {
                        this.ifNotTags = ifNotTags;
                        return this;
                    }

                    public Builder setShowOnce(final boolean showOnce) {
                        this.showOnce = showOnce;
                        return this;
                    }

                    public Branch build() {
                        return new Branch(this);
                    }
                }

                /**
                 * Reads {targetID, data: {id, text, tags, ifTags, ifNotTags, showOnce}}. Only the
                 * target comes from the outer object; everything else comes from data.
                 */
                public static class Deserializer implements JsonDeserializer<Branch> {
                    private String getSerializedNameOf(final String field) throws NoSuchFieldException {
                        return Branch.class.getDeclaredField(field).getAnnotation(SerializedName.class).value();
                    }

                    @Override
                    public Branch deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
                        final JsonObject branchObj = jsonElement.getAsJsonObject();
                        final JsonObject dataObj = branchObj.get("data").getAsJsonObject();
                        // One Set<String> type token serves all three tag sets, so duplicate tags
                        // in the JSON arrays collapse.
                        final Type setType = TypeToken.getParameterized(Set.class, String.class).getType();
                        // id, text, targetID and showOnce are read with getAs methods, so each
                        // must be present. Example:
                        // {"targetID":"p2","data":{"id":"b1","text":"Go","tags":[],"ifTags":["k"],"ifNotTags":[],"showOnce":true}}
                        // yields a Branch with id b1, target p2, text Go, ifTags {k} and showOnce
                        // true.
                        return new Builder()
                                .setId(dataObj.get("id").getAsString())
                                .setTarget(branchObj.get("targetID").getAsString())
                                .setText(dataObj.get("text").getAsString())
                                .setTags(context.deserialize(dataObj.get("tags"), setType))
                                .setIfTags(context.deserialize(dataObj.get("ifTags"), setType))
                                .setIfNotTags(context.deserialize(dataObj.get("ifNotTags"), setType))
                                .setShowOnce(dataObj.get("showOnce").getAsBoolean())
                                .build();
                    }
                }
            }
        }
    }

    /**
     * content maps a key to a list of Screens, and each Screen is decoded by the registered
     * Screen.Deserializer. metadata has no adapter of its own here, so Gson maps it by matching
     * JSON keys to field names.
     */
    public static class Production {
        @SerializedName("content")
        private final Map<String, List<? extends Screen>> content;
        private final Metadata metadata;

        /**
         * Keeps both arguments by reference.
         */
        public Production(final Map<String, List<? extends Screen>> content, final Metadata metadata) {
            this.content = content;
            this.metadata = metadata;
        }

        public Map<String, List<? extends Screen>> getContent() {
            return content;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        /**
         * Descriptive strings plus a ticket-scan flag, packed as a Parcelable so they can be
         * passed between Android components.
         */
        public final static class Metadata implements Parcelable {
            private final String genre;
            private final String theme;
            private final String duration;
            private final String credits;
            private final String shortDescription;
            private final String longDescription;
            private final String guid;
            private final String baseUrl;

            /**
             * Required by the Parcelable contract. It rebuilds instances through the Parcel
             * constructor and sizes arrays for bulk reads.
             */
            public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
                @Override
                public Metadata createFromParcel(final Parcel in) {
                    return new Metadata(in);
                }
                @Override
                public Metadata[] newArray(final int size) {
                    return new Metadata[size];
                }
            };
            private final boolean requiresTicketScan;

            public Metadata(final Builder builder) {
                this.genre = builder.genre;
                this.theme = builder.theme;
                this.duration = builder.duration;
                this.credits = builder.credits;
                this.shortDescription = builder.shortDescription;
                this.longDescription = builder.longDescription;
                this.guid = builder.guid;
                this.baseUrl = builder.baseUrl;
                this.requiresTicketScan = builder.requiresTicketScan;
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them: eight strings, then
             * one byte. Reordering either side would shift every later field.
             */
            public Metadata(final Parcel in) {
                this.genre = in.readString();
                this.theme = in.readString();
                this.duration = in.readString();
                this.credits = in.readString();
                this.shortDescription = in.readString();
                this.longDescription = in.readString();
                this.guid = in.readString();
                this.baseUrl = in.readString();
                // The byte is written as 1 or 0. Testing the low bit gives true for 1 and false
                // for 0.
                this.requiresTicketScan = (in.readByte() & 1) != 0;
            }

            public String getGenre() {
                return genre;
            }

            public String getTheme() {
                return theme;
            }

            public String getDuration() {
                return duration;
            }

            public String getCredits() {
                return credits;
            }

            public String getShortDescription() {
                return shortDescription;
            }

            public String getLongDescription() {
                return longDescription;
            }

            public String getGuid() {
                return guid;
            }

            public String getBaseUrl() {
                return baseUrl;
            }

            public boolean isRequiresTicketScan() {
                return requiresTicketScan;
            }

            @Override
            public int describeContents() {
                // None of the fields is a file descriptor, so there are no special contents to
                // report.
                return 0;
            }

            @Override
            public void writeToParcel(final Parcel dest, final int flags) {
                dest.writeString(this.genre);
                dest.writeString(this.theme);
                dest.writeString(this.duration);
                dest.writeString(this.credits);
                dest.writeString(this.shortDescription);
                dest.writeString(this.longDescription);
                dest.writeString(this.guid);
                dest.writeString(this.baseUrl);
                // The flag goes last, as a single byte, matching the final read in the Parcel
                // constructor.
                dest.writeByte((byte) (this.requiresTicketScan ? 1 : 0));
            }

            public final static class Builder {

                private String genre;
                private String theme;
                private String duration;
                private String credits;
                private String shortDescription;
                private String longDescription;
                private String guid;
                private String baseUrl;
                /**
                 * false unless setRequiresTicketScan is called.
                 */
                private boolean requiresTicketScan;

                public Builder setGenre(final String genre) {
                    this.genre = genre;
                    return this;
                }

                public Builder setTheme(final String theme) {
                    this.theme = theme;
                    return this;
                }

                public Builder setDuration(final String duration) {
                    this.duration = duration;
                    return this;
                }

                public Builder setCredits(final String credits) {
                    this.credits = credits;
                    return this;
                }

                public Builder setShortDescription(final String shortDescription) {
                    this.shortDescription = shortDescription;
                    return this;
                }

                public Builder setLongDescription(final String longDescription) {
                    this.longDescription = longDescription;
                    return this;
                }

                public Builder setGuid(final String guid) {
                    this.guid = guid;
                    return this;
                }

                public Builder setBaseUrl(final String baseUrl) {
                    this.baseUrl = baseUrl;
                    return this;
                }

                public Builder setRequiresTicketScan(final boolean requiresTicketScan) {
                    this.requiresTicketScan = requiresTicketScan;
                    return this;
                }

                public Metadata build() {
                    return new Metadata(this);
                }
            }
        }
    }
}
