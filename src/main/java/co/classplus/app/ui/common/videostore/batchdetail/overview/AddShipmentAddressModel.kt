/*
 * Declares an empty class that has no state and no behaviour.
 */
package co.classplus.app.ui.common.videostore.batchdetail.overview

class AddShipmentAddressModel
