package cn.pelmelix.model

/**
 * Wraps the chat settings' dialog part (its auto evaluation settings); equality and copy use only that field.
 */
data class DialogConfig(val dialog: Dialog) {
    data class Dialog(val evaluationModel: Int, val satisfiedEvaluationTime: Int, val satisfiedEvaluationSelected: Int)
}
