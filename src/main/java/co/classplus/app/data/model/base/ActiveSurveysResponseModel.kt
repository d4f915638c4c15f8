/*
 * An empty class whose instances hold no data.
 */
package co.classplus.app.data.model.base

class ActiveSurveysResponseModel
