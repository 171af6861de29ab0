package com.eltetor.common;

/**
 * Enums shared by the list screens.
 */
public class EnumConstant {

    /** How a list page is being loaded. */
    public enum DataLoadType {
        /** next page appended at the end */
        loadMore,
        /** first page, list replaced */
        reLoad,
        /** first page after a pull-down */
        pullRefresh
    }
}
