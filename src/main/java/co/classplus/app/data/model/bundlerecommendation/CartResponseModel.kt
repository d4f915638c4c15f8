package co.classplus.app.data.model.bundlerecommendation

class CartResponseModel
