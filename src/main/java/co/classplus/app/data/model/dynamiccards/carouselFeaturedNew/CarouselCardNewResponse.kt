package co.classplus.app.data.model.dynamiccards.carouselFeaturedNew

class CarouselCardNewResponse
