/*
 * Declares a class generic over T that has no members of its own.
 */
package co.classplus.app.data.model.studentprofile

class TabListResponseDataModel<T>
