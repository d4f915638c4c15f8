package common.model

class Tag
