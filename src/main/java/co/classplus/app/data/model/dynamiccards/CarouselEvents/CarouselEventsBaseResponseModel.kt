package co.classplus.app.data.model.dynamiccards.CarouselEvents

class CarouselEventsBaseResponseModel
