package co.classplus.app.data.model.batch.settings

class BatchTabsOrderSettings
