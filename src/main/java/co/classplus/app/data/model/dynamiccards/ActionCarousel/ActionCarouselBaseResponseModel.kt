package co.classplus.app.data.model.dynamiccards.ActionCarousel

class ActionCarouselBaseResponseModel
