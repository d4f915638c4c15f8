package co.classplus.app.data.model.base

class NameIdModel
