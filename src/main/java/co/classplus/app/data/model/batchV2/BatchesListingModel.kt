/*
 * Declares no properties or methods; instances carry only their type.
 */
package co.classplus.app.data.model.batchV2

class BatchesListingModel
