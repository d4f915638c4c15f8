/*
 * An empty class; an instance carries only its type.
 */
package co.classplus.app.data.model.base

class NameIdModelV1
