/*
 * Maps the prompt example list; each item pairs a name with its prompt text, and missing fields
 * stay null.
 */
package com.my.xze.network.requests.bean

/** Answer of the prompt examples for image-to-video (ideaPrompt 1238). */
data class IdeaPromptRsp(
    val code: Int = 0,
    val msg: String? = null,
    val data: IdeaPrompts? = null,
)

data class IdeaPrompts(
    val list: List<IdeaPromptsItem>? = null,
)

/** One example prompt. */
data class IdeaPromptsItem(
    val name: String? = null,
    val prompt: String? = null,
)
