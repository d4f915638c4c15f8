/*
 * Declares an empty class with no properties, constructor or methods.
 */
package app.ui.tutor.dashboard.cards

class CardDetailResponse
