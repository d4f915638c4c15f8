package co.classplus.app.data.model.dynamiccards.purchaseCourse

class PurchaseCourseResponseModel
