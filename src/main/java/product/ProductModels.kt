package product

/**
 * The router model ids that ModelResponse.id is compared with.
 */
class ProductModels {
    companion object {
        /** Model ids: 0 the M2, 1 the Bee. */
        val modelIds: Array<String> = arrayOf("M2", "Bee")
    }
}
