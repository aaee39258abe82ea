package com.lanranor.mobleeone.model;

import java.util.List;

/**
 * Fields shared by every content item that the feed sends. Gson fills them by name, so the field
 * names match the response keys.
 */
public class Entity {

    private long id;

    private int active;

    private String ext_id;

    private List<Integer> category;

    private Attachment attachment;

    private Meta meta;

    public long getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public String getExtId() {
        return ext_id;
    }

    public List<Integer> getCategory() {
        return category;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Image and thumbnail URL lists.
     */
    public static class Attachment {

        private List<String> image;

        private List<String> thumbnail;

        public List<String> getImage() {
            return image;
        }

        public List<String> getThumbnail() {
            return thumbnail;
        }
    }

    public static class Meta {

        private String place_name;

        public String getPlaceName() {
            return place_name;
        }
    }
}
