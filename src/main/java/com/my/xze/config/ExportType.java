/*
 * Plain constants with no data of their own; their declaration order fixes each one's ordinal().
 */
package com.my.xze.config;

/** Where an audio export goes: saved, shared to an app, or made into a video. */
public enum ExportType {
    ExportToSD,
    ExportToQQ,
    ExportToWX,
    ExportToUStorage,
    ExportToOther,
    ExportCardType,
    ExportVideoType,
    ExportVideoAlbumType
}
