/**
 A base language without operations: plain sketches and project descriptions.
 */
class BaseLanguage0 extends BaseLanguage
{
}
