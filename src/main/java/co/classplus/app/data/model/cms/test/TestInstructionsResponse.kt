/*
 * An empty class with no properties or methods.
 */
package co.classplus.app.data.model.cms.test

class TestInstructionsResponse
