/*
 * Declares an empty model class that has no fields or methods.
 */
package co.classplus.app.data.model.videostore.course

class GetCourseDetailModel
