/*
 * A memberless class that holds nothing.
 */
package co.classplus.app.data.model.cms.solutions

class TestSolutionResponse
