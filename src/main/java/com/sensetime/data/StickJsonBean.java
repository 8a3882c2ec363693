/*
 * Serializable data tree: a type string plus a ResourceDTO, which holds a list of ListDTO entries.
 * Each entry carries name, path, icon, hint and tags as plain strings. Every field is reached
 * through a plain getter and setter pair with no validation, and any field not set stays null.
 */
package com.sensetime.data;

import java.io.Serializable;
import java.util.List;

public class StickJsonBean implements Serializable {

    private String type;
    private ResourceDTO resource;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ResourceDTO getResource() {
        return resource;
    }

    public void setResource(ResourceDTO resource) {
        this.resource = resource;
    }

    /**
     * Wrapper around the entry list. getList returns null until setList is called.
     */
    public static class ResourceDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        /**
         * One entry. Any of its five strings may be null when it was never set.
         */
        public static class ListDTO implements Serializable {
            private String name;
            private String path;

            private String icon;
            private String hint;
            private String tags;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getHint() {
                return hint;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }
        }
    }


}
