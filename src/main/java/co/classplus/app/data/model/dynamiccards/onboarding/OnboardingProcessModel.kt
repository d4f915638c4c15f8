package co.classplus.app.data.model.dynamiccards.onboarding

class OnboardingProcessModel
