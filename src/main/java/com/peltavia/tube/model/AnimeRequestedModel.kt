package com.peltavia.tube.model

/**
 * An item of the anime-request list. No code reads its members yet.
 */
class AnimeRequestedModel
