/*
 * Declares nothing inside it, so it keeps no state.
 */
package co.classplus.app.data.model.cms.submit

class SubmitTestResponse
