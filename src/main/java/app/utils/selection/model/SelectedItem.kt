/*
 * A class without members; an instance holds no state.
 */
package app.utils.selection.model

class SelectedItem
