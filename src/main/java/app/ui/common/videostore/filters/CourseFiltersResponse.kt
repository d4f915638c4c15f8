/*
 * Declares an empty class with no properties, constructor or methods.
 */
package app.ui.common.videostore.filters

class CourseFiltersResponse
