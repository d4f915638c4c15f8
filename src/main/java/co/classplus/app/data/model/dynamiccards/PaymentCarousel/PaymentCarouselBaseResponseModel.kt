package co.classplus.app.data.model.dynamiccards.PaymentCarousel

class PaymentCarouselBaseResponseModel
