/*
 * Has no fields or methods; instances carry only their type.
 */
package co.classplus.app.data.model.chatV2.filters

class FiltersData
