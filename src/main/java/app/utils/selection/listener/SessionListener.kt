/*
 * An interface that declares no methods, so implementers take on nothing.
 */
package app.utils.selection.listener

interface SessionListener
