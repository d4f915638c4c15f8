package co.classplus.app.data.model.dynamiccards.ContentCarousel

class ContentCarouselBaseResponseModel
