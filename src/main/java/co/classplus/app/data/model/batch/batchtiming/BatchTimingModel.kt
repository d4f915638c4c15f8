package co.classplus.app.data.model.batch.batchtiming

class BatchTimingModel
