/*
 * Nests the prompt-word catalogue three levels deep. A category holds sub-groups, and each
 * sub-group holds its words, which carry their own typeId and a picked flag.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * One category of the prompt-word catalogue: its name, type id and sub-groups.
 */
public class AiCursesBean {
    private String name;
    private int typeId;
    private List<ListDTOX> list;

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public List<ListDTOX> getList() {
        return list;
    }

    /**
     * A sub-group: its name and its words.
     */
    public static class ListDTOX {
        private String sencondName;
        private List<ListDTO> list;

        public String getSencondName() {
            return sencondName;
        }

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * One prompt word: its id, the group it belongs to (typeId), its text, and whether it is picked.
         */
        public static class ListDTO {
            public int id;
            public int typeId;
            public String content;
            /**
             * A mutable flag on the parsed word itself, so the same objects record which words are
             * picked. It is false until set.
             */
            public boolean selected;

            public int getTypeId() {
                return typeId;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
