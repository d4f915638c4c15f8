/*
 * No fields or methods are declared, so it holds nothing.
 */
package co.classplus.app.data.model.batch.list

class GetBatchesModel
