package androidx.window.embedding

/**
 * A general rule to define how the activities should be presented when one of the activities in
 * this group is launched.
 *
 * @property tag a string representing a tag of the rule
 */
abstract class EmbeddingRule(val tag: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbeddingRule) return false
        // Equality depends only on tag, so two different rule subclasses with the same tag are
        // equal.
        if (tag != other.tag) return false
        return true
    }

    override fun hashCode(): Int {
        // A null tag hashes to 0, consistent with equals treating two null tags as equal.
        return tag.hashCode()
    }
}
